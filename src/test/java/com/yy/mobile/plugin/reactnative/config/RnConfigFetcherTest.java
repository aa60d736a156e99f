package com.yy.mobile.plugin.reactnative.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yy.mobile.plugin.reactnative.TestHost;
import com.yy.mobile.plugin.reactnative.config.data.LocalPlugin;
import com.yy.mobile.plugin.reactnative.config.data.RnConfig;
import com.yy.mobile.util.pref.CommonPref;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pluginconfig.PluginConfigServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RnConfigFetcherTest {
    /**
     * Each version gets its own folder, and the bundle is unpacked into a packageName subfolder
     * below it.
     */
    private static final String VERSION_DIR = "/sdcard/yyplugins/rn/demo/1.0.0/";
    private static final String DIR = VERSION_DIR + "demo/";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private PluginConfigServer configServer;
    private HttpServer server;
    /**
     * volatile because the server thread reads it while the test thread changes it; while null,
     * config requests get a 500.
     */
    private volatile String config;
    /**
     * Counts every request that reaches the test's own server, config and zip alike.
     */
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * Set by the fetcher's callback and polled by await; fetch resets it to null before each run.
     */
    private HashMap<String, LocalPlugin> loaded;

    @Before
    public void setUp() {
        File lib = new File(tmp.getRoot(), "lib");
        lib.mkdirs();
        // Gives the app context a native library folder only; no plug-in is started here.
        TestHost.app(lib);
    }

    @After
    public void tearDown() {
        System.clearProperty("yy.http.hostmap");
        if (configServer != null) configServer.stop();
        if (server != null) server.stop(0);
        // Clears the stored plug-in list, so an install in one test does not count as already
        // installed in the next.
        new RnPluginInstaller().clearLocalPlugins();
        // Removes the scheduler hooks set by the retry test, so later tests run on real
        // schedulers.
        RxJavaPlugins.reset();
        // Install output sits outside the temporary folder, so it is removed by hand.
        delete(new File("/sdcard/yyplugins"));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        // Children go first because File.delete fails on a non-empty directory.
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }

    private static void mapConfigHost(int port) {
        // Only one mapping is held, so each call replaces the last one; tearDown clears it.
        System.setProperty("yy.http.hostmap", "gray-component.example=127.0.0.1:" + port);
    }

    private static File zip(File file, String... entries) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                // Every entry gets the same one-line bundle text; only the entry names differ.
                out.write("AppRegistry.registerComponent('Home');".getBytes(StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    private static String md5(File file) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
        // Signum 1 keeps the number positive, and %032x pads with leading zeros, so the result is
        // always 32 lower-case hex digits.
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** The test's own config server: the config field at the config URL (500 when null), zip at /p.zip. */
    private String serve(final File zip) throws IOException {
        // Port 0 lets the OS choose a free port, which is read back from getAddress below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                hits.incrementAndGet();
                boolean isZip = exchange.getRequestURI().getPath().equals("/p.zip");
                // Every path except /p.zip, /missing.zip included, is answered with the config
                // text.
                byte[] body = isZip ? Files.readAllBytes(zip.toPath())
                        : config == null ? null : config.getBytes(StandardCharsets.UTF_8);
                // A length of -1 means no body, so an empty config gives 200 with nothing in it,
                // while a null one gives 500.
                exchange.sendResponseHeaders(body == null ? 500 : 200, body == null || body.length == 0 ? -1 : body.length);
                if (body != null) exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        // Points the config host at this server, so the fetcher's config request reaches it.
        mapConfigHost(server.getAddress().getPort());
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static RnConfig.Data.Plugin plugin(String url, String md5) {
        RnConfig.Data.Plugin plugin = new RnConfig.Data.Plugin();
        plugin.setId("demo");
        plugin.setVersion("1.0.0");
        plugin.setPackageName("demo");
        plugin.setUrl(url);
        plugin.setMd5(md5);
        return plugin;
    }

    private HashMap<String, LocalPlugin> fetch() throws Exception {
        // Reset first, so await waits for this run's callback and not an earlier one.
        loaded = null;
        new RnConfigFetcher().start(new RnConfigFetcher.PluginsCallback() {
            @Override
            public void onPluginsLoaded(HashMap<String, LocalPlugin> localPlugins) {
                loaded = localPlugins;
            }
        });
        // await idles the main looper and sleeps 10 ms between checks, 500 times, so it gives up
        // after roughly five seconds.
        TestHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loaded != null;
            }
        });
        return loaded;
    }

    private HashMap<String, LocalPlugin> installServed() throws Exception {
        File zips = tmp.newFolder("zips");
        // The zip name carries the id and version; the update test later swaps in a 1.1.0 zip the
        // same way.
        zip(new File(zips, "demo-1.0.0.zip"), "index.android.jsbundle");
        configServer = new PluginConfigServer(zips);
        // start returns the port the server listens on.
        mapConfigHost(configServer.start());
        return fetch();
    }

    @Test
    public void startInstallsServedPlugin() throws Exception {
        HashMap<String, LocalPlugin> plugins = installServed();

        assertEquals("1.0.0", plugins.get("demo").getVersion());
        assertEquals(DIR, plugins.get("demo").getLocalPath());
        // The bundle is unpacked into DIR, and the installer's stored map holds the same ids as
        // the callback.
        assertTrue(new File(DIR, "index.android.jsbundle").isFile());
        assertEquals(plugins.keySet(), new RnPluginInstaller().getLocalPluginMap().keySet());
    }

    @Test
    public void installedPluginIsNotDownloadedAgain() throws Exception {
        installServed();
        File zip = new File(VERSION_DIR, "demo.zip");
        // Deleting the downloaded zip and finding it still absent shows that the second fetch
        // skipped the download.
        assertTrue(zip.delete());

        assertTrue(fetch().containsKey("demo"));
        assertFalse(zip.exists());
    }

    @Test
    public void invalidOrEmptyConfigClearsLocalPluginsAndReportsNone() throws Exception {
        // The loop turns these into four configs that must each be rejected: another appId, a
        // nonzero statusCode, an empty body and non-JSON text.
        String plugins = ",\"data\":{\"statusCode\":%d,\"pluginList\":[]}}";
        serve(null);
        final RnPluginInstaller installer = new RnPluginInstaller();
        for (String bad : new String[] {"{\"appId\":\"OTHER\"" + String.format(plugins, 0),
                "{\"appId\":\"YOUR_APP_ID\"" + String.format(plugins, 1), "", "<html>"}) {
            RnPluginInstaller.LocalRnConfig local = new RnPluginInstaller.LocalRnConfig();
            // A stored plug-in is put back before each case, so the clearing can be seen every
            // time.
            local.plugins = new ArrayList<>(Collections.singletonList(new LocalPlugin(plugin("", ""))));
            CommonPref.instance().putObject("SHARE_KEY_RN_LOCAL_PLUGIN", local);
            assertFalse(installer.getLocalPluginMap().isEmpty());
            config = bad;
            // fetch reports an empty map, and the stored list is emptied as well.
            assertTrue(fetch().isEmpty());
            assertTrue(installer.getLocalPluginMap().isEmpty());
        }
    }

    @Test
    public void newerVersionReplacesInstalledOneOnlyOnceInstalled() throws Exception {
        installServed();
        configServer.stop();
        // This URL gets the config text, not a zip, and the test expects the stored path to stay
        // DIR for 1.0.0.
        config = "{\"appId\":\"YOUR_APP_ID\",\"data\":{\"statusCode\":0,\"pluginList\":[{\"id\":\"demo\","
                + "\"version\":\"1.1.0\",\"packageName\":\"demo\",\"url\":\"" + serve(null) + "/missing.zip\"}]}}";
        assertEquals(DIR, fetch().get("demo").getLocalPath());

        // The next fetch goes back to PluginConfigServer, which now holds only a 1.1.0 zip, so the
        // newer version installs and replaces the entry.
        server.stop(0);
        server = null;
        File zips = new File(tmp.getRoot(), "zips");
        zip(new File(zips, "demo-1.1.0.zip"), "index.android.jsbundle");
        assertTrue(new File(zips, "demo-1.0.0.zip").delete());
        mapConfigHost(configServer.start());
        LocalPlugin updated = fetch().get("demo");

        assertEquals("1.1.0", updated.getVersion());
        assertTrue(new File(updated.getLocalPath(), "index.android.jsbundle").isFile());
    }

    @Test
    public void fetchErrorsAreRetriedThreeSecondsApartThenReported() throws Exception {
        // The computation scheduler is replaced by a TestScheduler, so retry delays pass only when
        // the test advances the clock.
        final TestScheduler clock = new TestScheduler();
        final AtomicInteger timers = new AtomicInteger();
        RxJavaPlugins.setComputationSchedulerHandler(new Function<Scheduler, Scheduler>() {
            @Override
            public Scheduler apply(Scheduler scheduler) {
                return clock;
            }
        });
        // Counts tasks scheduled through RxJava; the test expects exactly one for each retry
        // delay.
        RxJavaPlugins.setScheduleHandler(new Function<Runnable, Runnable>() {
            @Override
            public Runnable apply(Runnable run) {
                timers.incrementAndGet();
                return run;
            }
        });
        // config stays null, so every config request is answered with 500.
        serve(null);
        new RnConfigFetcher().start(new RnConfigFetcher.PluginsCallback() {
            @Override
            public void onPluginsLoaded(HashMap<String, LocalPlugin> localPlugins) {
                loaded = localPlugins;
            }
        });
        for (int n = 1; n <= 2; n++) {
            final int fetches = n;
            TestHost.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return timers.get() == fetches;
                }
            });
            // Round n: the nth delay has started after n fetches. At 2999 ms no new request may
            // arrive, so hits is still n, and the last 1 ms reaches 3000 and lets the next fetch
            // go.
            clock.advanceTimeBy(2999, TimeUnit.MILLISECONDS);
            // Gives any request released at 2999 ms time to reach the server before hits is read.
            Thread.sleep(100);
            assertEquals(n, hits.get());
            clock.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        }
        TestHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loaded != null;
            }
        });
        // Three attempts in all with two delays between them, and then the callback reports.
        assertEquals(3, hits.get());
        assertEquals(2, timers.get());
    }

    @Test
    public void installerReportsSignFailureSuccessAndDownloadFailure() throws Exception {
        File zip = zip(tmp.newFile("p.zip"), "index.android.jsbundle");
        String base = serve(zip);
        final List<Integer> codes = new ArrayList<>();
        final List<String> messages = new ArrayList<>();
        RnPluginInstaller installer = new RnPluginInstaller();
        installer.setCallback(new RnPluginInstaller.InstallCallback() {
            @Override
            public void onResult(int code, String msg) {
                codes.add(code);
                messages.add(msg);
            }
        });
        // In order: the first pair is expected to fail the sign check; the second passes with an
        // upper-case digest, so case does not matter; the third asks for a path this server
        // answers with 500 because config is null.
        String[][] downloads = {{base + "/p.zip", "00000000000000000000000000000000"},
                {base + "/p.zip", md5(zip).toUpperCase()}, {base + "/missing.zip", md5(zip)}};
        for (String[] download : downloads) {
            final int before = codes.size();
            installer.startDownload(plugin(download[0], download[1]));
            TestHost.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return codes.size() > before;
                }
            });
            // After the failed sign check nothing is unpacked into DIR.
            if (before == 0) assertFalse(new File(DIR).exists());
        }

        assertEquals(Arrays.asList(RnPluginInstaller.InstallCallback.CODE_SIGN_FAILURE,
                RnPluginInstaller.InstallCallback.CODE_SUCCESS, RnPluginInstaller.InstallCallback.CODE_FAILURE), codes);
        // On success the message is the install folder.
        assertEquals(DIR, messages.get(1));
        assertTrue(new File(DIR, "index.android.jsbundle").isFile());
        // Verifying a file that does not exist returns false and does not throw.
        assertFalse(PluginVerifier.verify(new File(tmp.getRoot(), "none.zip").getPath(), md5(zip)));
    }

    @Test
    public void zipEntryLeavingTargetFolderIsRefused() throws Exception {
        // The second entry's name climbs out of the target folder, so its file must not be
        // written.
        File zip = zip(tmp.newFile("p.zip"), "index.android.jsbundle", "../evil");
        config = "{\"appId\":\"YOUR_APP_ID\",\"data\":{\"statusCode\":0,\"pluginList\":[{\"id\":\"demo\","
                + "\"version\":\"1.0.0\",\"packageName\":\"demo\",\"url\":\"" + serve(zip) + "/p.zip\",\"md5\":\""
                + md5(zip) + "\"}]}}";

        fetch();

        // Only the absence of the escaped file is checked; how fetch reports the refusal is not
        // asserted.
        assertFalse(new File(VERSION_DIR, "evil").exists());
    }
}
