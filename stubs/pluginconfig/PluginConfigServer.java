// Replacement for the plug-in config server, which can't be had. A small HTTP server on
// 127.0.0.1 that serves a folder of plug-in zips named <id>-<version>.zip (split at the last '-'):
// - any GET or POST to CONFIG_PATH answers the config JSON the plug-in's RnPluginInstaller parses, built
//   from the zips the folder holds at that moment, with the appId the request sent (form body or query);
// - GET /plugins/<file>.zip answers that zip's bytes.
// Reach it from the plug-in's fixed config URL with -Dyy.http.hostmap=<config host>=127.0.0.1:<port>.
package pluginconfig;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PluginConfigServer {
    /** The path of the plug-in's config URLs. */
    public static final String CONFIG_PATH = "/plugin/android/all";
    private static final String ZIP_PREFIX = "/plugins/";

    private final File zipDir;
    private HttpServer server;

    public PluginConfigServer(File zipDir) {
        this.zipDir = zipDir;
    }

    /** Starts on 127.0.0.1 at a free port; returns the port. */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    /** The base URL, e.g. http://127.0.0.1:12345 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (CONFIG_PATH.equals(path) && ("GET".equals(method) || "POST".equals(method))) {
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            params.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            byte[] body = configJson(params.get("appId")).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(exchange, 200, body);
        } else if ("GET".equals(method) && path.startsWith(ZIP_PREFIX)) {
            String name = path.substring(ZIP_PREFIX.length());
            File zip = new File(zipDir, name);
            if (name.contains("/") || name.contains("\\") || !name.endsWith(".zip") || !zip.isFile()) {
                send(exchange, 404, new byte[0]);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/zip");
            send(exchange, 200, Files.readAllBytes(zip.toPath()));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    /** The config for the zips now in the folder, in file-name order. */
    private String configJson(String appId) throws IOException {
        List<Map<String, Object>> plugins = new ArrayList<>();
        File[] files = zipDir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName();
                int dash = name.lastIndexOf('-');
                if (!file.isFile() || !name.endsWith(".zip") || dash <= 0 || dash >= name.length() - 5) {
                    continue;
                }
                String id = name.substring(0, dash);
                Map<String, Object> plugin = new LinkedHashMap<>();
                plugin.put("id", id);
                plugin.put("version", name.substring(dash + 1, name.length() - 4));
                plugin.put("packageName", id);
                plugin.put("md5", md5(Files.readAllBytes(file.toPath())));
                plugin.put("url", zipUrl(name));
                plugins.add(plugin);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("statusCode", 0);
        data.put("pluginList", plugins);
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("appId", appId);
        config.put("data", data);
        return new Gson().toJson(config);
    }

    private String zipUrl(String fileName) {
        try {
            return new URI("http", null, "127.0.0.1", server.getAddress().getPort(), ZIP_PREFIX + fileName,
                    null, null).toASCIIString();
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(fileName, e);
        }
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                // a malformed pair is skipped
            }
        }
        return params;
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
