// Part of the host-app stand-in: the host's HTTP client. Real HTTP (HttpURLConnection) on a background
// thread; every answer is delivered on the main thread. The system property yy.http.hostmap
// ("from.host[:port]=to.host:port,...") sends a named host to another one (e.g. a local server)
// over plain http.
package com.yy.mobile.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RequestManager {
    /** System property mapping hosts: comma-separated "from.host[:port]=to.host:port" pairs. */
    public static final String HOSTMAP_PROPERTY = "yy.http.hostmap";

    private static final int TIMEOUT_MS = 15000;
    private static final RequestManager INSTANCE = new RequestManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "RequestManager");
            t.setDaemon(true);
            return t;
        }
    });

    public static RequestManager instance() {
        return INSTANCE;
    }

    /** POSTs the params form-encoded; the response body goes to listener, a failure to errorListener. */
    public void submitRequest(final String url, final RequestParam param,
            final ResponseListener<String> listener, final ResponseErrorListener errorListener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = open(url);
                    byte[] body = formEncode(param).getBytes(StandardCharsets.UTF_8);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    conn.setFixedLengthStreamingMode(body.length);
                    OutputStream out = conn.getOutputStream();
                    try {
                        out.write(body);
                    } finally {
                        out.close();
                    }
                    checkStatus(conn, url);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    copy(conn.getInputStream(), bytes, -1, null);
                    deliver(listener, new String(bytes.toByteArray(), StandardCharsets.UTF_8));
                } catch (RequestError e) {
                    deliverError(errorListener, e);
                } catch (IOException e) {
                    deliverError(errorListener, new RequestError(e.toString(), e));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /**
     * GETs url into localPath (making parent folders), reporting progress; then listener gets
     * localPath, or errorListener the failure.
     */
    public void submitDownloadRequest(final String url, final String localPath,
            final ResponseListener<String> listener, final ResponseErrorListener errorListener,
            final ProgressListener progressListener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = open(url);
                    checkStatus(conn, url);
                    File file = new File(localPath);
                    File parent = file.getParentFile();
                    if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                        throw new IOException("cannot create " + parent);
                    }
                    OutputStream out = new FileOutputStream(file);
                    try {
                        copy(conn.getInputStream(), out, conn.getContentLengthLong(), progressListener);
                    } finally {
                        out.close();
                    }
                    deliver(listener, localPath);
                } catch (RequestError e) {
                    deliverError(errorListener, e);
                } catch (IOException e) {
                    deliverError(errorListener, new RequestError(e.toString(), e));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) mapHost(new URL(url)).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        return conn;
    }

    /** Applies the yy.http.hostmap property: a mapped URL keeps its path and query and uses http. */
    static URL mapHost(URL url) throws IOException {
        String map = System.getProperty(HOSTMAP_PROPERTY);
        if (map == null) {
            return url;
        }
        String host = url.getHost();
        String hostPort = url.getPort() == -1 ? host : host + ":" + url.getPort();
        for (String pair : map.split(",")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String from = pair.substring(0, eq).trim();
            String to = pair.substring(eq + 1).trim();
            if (from.equalsIgnoreCase(hostPort) || from.equalsIgnoreCase(host)) {
                return new URL("http://" + to + url.getFile());
            }
        }
        return url;
    }

    private static void checkStatus(HttpURLConnection conn, String url) throws IOException, RequestError {
        int code = conn.getResponseCode();
        if (code < 200 || code > 299) {
            throw new RequestError("HTTP " + code + " for " + url);
        }
    }

    private static String formEncode(RequestParam param) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (param != null) {
            for (Map.Entry<String, String> e : param.getParams().entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private void copy(InputStream in, OutputStream out, long total, ProgressListener progressListener)
            throws IOException {
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (progressListener != null) {
                    deliverProgress(progressListener, new ProgressInfo(done, total));
                }
            }
        } finally {
            in.close();
        }
    }

    private void deliver(final ResponseListener<String> listener, final String response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResponse(response);
                }
            }
        });
    }

    private void deliverError(final ResponseErrorListener listener, final RequestError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }
        });
    }

    private void deliverProgress(final ProgressListener listener, final ProgressInfo info) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(info);
            }
        });
    }
}
