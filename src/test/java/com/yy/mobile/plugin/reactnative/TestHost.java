package com.yy.mobile.plugin.reactnative;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Log;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.yy.android.small.pluginbase.IPluginManager;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.plugin.reactnative.base.ReactNativePluginManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Does the host's part for tests: its context, a plug-in manager listing plug-in folders, and
 * waiting for what the plug-in posts to the main looper.
 */
public final class TestHost {
    /**
     * Format string whose single %s is the minYYVersion. The Home entry's colour "#FF00FF00" and
     * "portrait" orientation are the values the page tests expect to see on the mounted root view
     * and window.
     */
    public static final String CONFIG = "{\"pluginName\":\"demo\",\"version\":\"1.0.0\",\"indexModule\":\"Home\","
            + "\"minYYVersion\":\"%s\",\"launchConfiguration\":[{\"module\":\"Home\",\"title\":\"Home\","
            + "\"backgroundColor\":\"#FF00FF00\",\"screenOrientation\":\"portrait\"}]}";

    private TestHost() {
    }

    /** The host app: its context, with the native library folder Android would set. */
    public static Application app(File libDir) {
        Application app = RuntimeEnvironment.getApplication();
        // start passes the same lib folder here and to manager, so the app's native library folder
        // and the manager's library path always agree.
        app.getApplicationInfo().nativeLibraryDir = libDir.getPath();
        AppConfig.getInstance().setContext(app);
        return app;
    }

    /** A plug-in folder with a config (minYYVersion as given, null for none) and a bundle. */
    public static File pluginDir(File root, String name, String minVersion, boolean bundle) throws IOException {
        File dir = new File(root, name);
        dir.mkdirs();
        // A null minVersion writes no config.json at all, and bundle false leaves out the bundle,
        // so callers can build folders missing either file.
        if (minVersion != null) write(new File(dir, "config.json"), String.format(CONFIG, minVersion));
        if (bundle) write(new File(dir, "index.android.jsbundle"), "AppRegistry.registerComponent('Home');");
        return dir;
    }

    public static void write(File file, String text) throws IOException {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }

    public static IPluginManager manager(final File libDir, final Map<String, String> plugins) {
        return new IPluginManager() {
            @Override
            public String getLibraryPath(String pluginId) {
                // Every plug-in id gets the same library path.
                return libDir.getPath();
            }

            // The listener is dropped; start sees activation by polling isPluginActive instead.
            @Override
            public void setRnPluginLoadedListener(onRnPluginLoadedListener listener) {
            }

            @Override
            public Map getRnPluginList() {
                // Returns the caller's map itself, so later puts into it are visible here.
                return plugins;
            }
        };
    }

    /** Initializes the plug-in with one plug-in folder under id and waits until it is active. */
    public static ReactContext start(File root, String id) throws Exception {
        File lib = new File(root, "lib");
        lib.mkdirs();
        app(lib);
        Map<String, String> plugins = new HashMap<>();
        // The folder is named "plugin" + id; for example, id "7" gives root/plugin7, with
        // minYYVersion 1.0.0 and a bundle.
        plugins.put(id, pluginDir(root, "plugin" + id, "1.0.0", true).getPath());
        PluginEntryPoint.INSTANCE.initialize(manager(lib, plugins));
        final String pluginId = id;
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ReactNativePluginManager.getInstance().isPluginActive(pluginId);
            }
        });
        return instance(id).getCurrentReactContext();
    }

    /** The plug-in's React instance (getInstanceManager is package-private). */
    public static ReactInstanceManager instance(String pluginId) throws Exception {
        // The method is looked up by name at run time, so renaming getInstanceManager fails here
        // with NoSuchMethodException rather than at compile time.
        Method get = ReactNativePluginManager.class.getDeclaredMethod("getInstanceManager", String.class);
        get.setAccessible(true);
        return (ReactInstanceManager) get.invoke(ReactNativePluginManager.getInstance(), pluginId);
    }

    /** Runs the main looper (and lets background work finish) until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds of 10 ms sleep, about five seconds plus looper time, before the test
        // fails.
        for (int i = 0; i < 500; i++) {
            // The looper is idled before each check so callbacks already posted to the main thread
            // have run when the condition is read.
            idle();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The lines the React Native stand-in wrote for JS. */
    public static List<String> js() {
        List<String> lines = new ArrayList<>();
        // Lines come back in log order, so the last element is the newest JS call.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReactNativeJS")) lines.add(item.msg);
        return lines;
    }

    public static <T extends NativeModule> T module(ReactContext context, Class<T> type) {
        return context.getNativeModule(type);
    }

    /** A promise that keeps how JS's call was settled. */
    public static class TestPromise implements Promise {
        /**
         * After a reject, value stays null; after a resolve, code and message stay null.
         */
        public Object value;
        public String code;
        public String message;
        public boolean settled;

        @Override
        public void resolve(Object value) {
            this.value = value;
            settled = true;
        }

        @Override
        public void reject(String code, String message) {
            this.code = code;
            this.message = message;
            settled = true;
        }

        @Override
        public void reject(String message) {
            // The single-argument form stores the text in code and leaves message null.
            reject(message, null);
        }
    }
}
