/*
 * Runs React Native plugins as a singleton. initialize2 loads native libraries and queues a
 * delayed build of a default instance from the assets bundle. loadPlugin checks a plugin directory
 * and parses its config.json off the main thread, then, on the main thread, builds a
 * ReactInstanceManager and stores the PluginInfo in plugins. When a manager's context initializes,
 * the plugin's active flag is updated and its registered listener is called; for the default ID,
 * needDefaultInstance is updated. startPlugin picks a component and launch options and starts
 * ReactActivity. destroy tears the managers down and clears application, so initialize2 must run
 * again before reuse.
 */
package com.yy.mobile.plugin.reactnative.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.DirectorySoSource;
import com.facebook.soloader.SoLoader;
import com.yy.mobile.ui.basicchanneltemplate.TemplateManager;
import com.yy.mobile.util.AppVersionUtils;
import com.yy.mobile.util.log.YLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

/**
 * ReactNative 管理类
 * <br/><br/>
 *
 * 典型使用场景：
 *
 * 1. 对 ReactNativePluginManager 进行初始化
 * {@link ReactNativePluginManager#initialize2(Application, String, boolean)}
 *
 * 2. 加载插件
 * {@link ReactNativePluginManager#loadPlugin(String, File)}
 *
 * 3. 订阅某插件的激活事件
 * {@link ReactNativePluginManager#registerListener(String, PluginActiveListener)}
 *
 * 4. 打开对应插件的 Activity
 * {@link ReactNativePluginManager#startPlugin(Context, String, String, Bundle)}
 */
public class ReactNativePluginManager {
    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final ReactNativePluginManager INSTANCE = new ReactNativePluginManager();
    }

    /**
     * 获取ReactNativePluginManager实例
     * @return ReactNativePluginManager instance
     */
    public static ReactNativePluginManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Delay in milliseconds, here 10 seconds, that postDefaultLoad passes to DelayedLoadTask.
     */
    public static final long defaultTimeout = 10000L;

    private static final String LOG_TAG = "ReactNative";

    /**
     * 插件默认 ComponentName
     */
    private static final String DEFAULT_COMPONENT = "index";

    /**
     * 插件代码包名称
     */
    private static final String BUNDLE_FILE_NAME = "index.android.jsbundle";

    /**
     * 插件定义文件名称
     */
    private static final String CONFIG_FILE_NAME = "config.json";

    /**
     * 默认的 Plugin ID<br/>
     * 对应宿主APK自身的代码（assets 中的 bundle）
     */
    private static final String DEFAULT_PLUGIN_ID = "0";

    /**
     * Passed as the JS main module path to every builder made in createReactInstanceManager.
     */
    private static final String MAIN_MODULE_NAME = "index.android";
    /**
     * Bundle location used only for DEFAULT_PLUGIN_ID. It is read from the APK's assets rather
     * than from a plugin directory.
     */
    private static final String DEFAULT_BUNDLE_ASSET_URL = "assets://index.android.bundle";

    /**
     * Main-looper handler. The worker-thread branch of loadPlugin and DelayedLoadTask post here,
     * so plugins and new managers are handled on the main thread.
     */
    private Handler mainHandler;
    /**
     * Set by initialize2 and cleared by destroy. showError, isMainProcess and every builder use
     * it.
     */
    private Application application;
    /**
     * This becomes false only after the default plugin's ReactContext initializes successfully.
     * From then on, until destroy, initDefaultInstance stops building a new default manager.
     */
    private boolean needDefaultInstance = true;
    /**
     * Dev mode from initialize2. It decides whether an unknown plugin ID falls back to the default
     * instance in startPlugin and getInstanceManager.
     */
    private boolean devSupportEnabled;

    /**
     * Built lazily by initDefaultInstance for DEFAULT_PLUGIN_ID. It is never stored in plugins, so
     * getPluginId and isPluginActive do not see it.
     */
    private ReactInstanceManager defaultInstanceManager;

    /**
     * 管理插件列表<br/>
     * Key: PluginID; Value: PluginInfo
     */
    private ArrayMap<String, PluginInfo> plugins;
    /**
     * 订阅插件激活事件列表<br/>
     * Key: PluginID; Value: PluginActiveListener
     */
    private ArrayMap<String, PluginActiveListener> listeners;

    /**
     * Private, so getInstance is the only way to obtain the manager. The handler is bound to the
     * main looper whatever thread creates the instance.
     */
    private ReactNativePluginManager() {
        mainHandler = new Handler(Looper.getMainLooper());
        plugins = new ArrayMap<>();
        listeners = new ArrayMap<>();
    }

    /**
     * 初始化ReactNativePluginManager
     * @param application Application
     * @param rootPath 根路径，用于定位 ReactNative 核心库
     * @param devMode 是否启用Debug模式，用于显示调试菜单等
     */
    public void initialize2(Application application, String rootPath, boolean devMode) {
        // Fails fast on null, because later loads, toasts and builders all need the Application.
        Assertions.assertCondition(application != null, "application 不能为空!");
        this.application = application;
        devSupportEnabled = devMode;

        try {
            // SoLoader must be initialized before another library directory is prepended. The
            // false flag turns off native exopackage loading.
            SoLoader.init(application, /* native exopackage */ false);

            // Only the armeabi-v7a subdirectory is searched; for example, rootPath /data/rn gives
            // /data/rn/armeabi-v7a.
            String path = rootPath + "/armeabi-v7a";
            File file = new File(path);
            if (file.exists()) {
                SoLoader.prependSoSource(new DirectorySoSource(file, DirectorySoSource.RESOLVE_DEPENDENCIES));
            } else {
                // A missing directory goes to the same catch as SoLoader's IOExceptions. It is
                // reported with a toast and initialization continues.
                throw new FileNotFoundException(file.getPath());
            }
        } catch (IOException e) {
            showError(e.getMessage());
        }

        // Queued even when native setup failed, so the default instance is still attempted after
        // the delay.
        postDefaultLoad();
    }

    /**
     * 增加一个默认的延时加载任务
     */
    private void postDefaultLoad() {
        // The delay starts when the queued task's run() is called, not at this point. No callback
        // is chained.
        TemplateManager.getInstance().addTask(new DelayedLoadTask(defaultTimeout, null));
    }

    /**
     * 是否启用Debug模式
     * @return Debug模式状态
     */
    public boolean isDevSupportEnabled() {
        return devSupportEnabled;
    }

    /**
     * 加载某个插件到内存
     * @param pluginId 插件ID
     * @param pluginDir 插件代码所在路径
     */
    public void loadPlugin(final String pluginId, File pluginDir) {
        YLog.info(this
                , "reactnative plugin load: id=%s, path=%s"
                , pluginId
                , pluginDir.getPath());

        // Plugins load only in the process whose name equals the package name. Any other process
        // returns with no load and no error.
        if (!isMainProcess(application)) {
            return;
        }

        // Both files must exist up front. If either is missing, the call aborts with a toast and
        // nothing is parsed.
        final File bundleFile = new File(pluginDir, BUNDLE_FILE_NAME);
        if (!bundleFile.exists()) {
            showError(String.format(Locale.US, "不存在插件jsBundle[ path: %s ]", bundleFile.getPath()));
            return;
        }

        final File configFile = new File(pluginDir, CONFIG_FILE_NAME);
        if (!configFile.exists()) {
            showError(String.format(Locale.US, "不存在插件配置文件[ path: %s ]", configFile.getPath()));
            return;
        }

        // File reading and JSON parsing are kept off the main thread. On the main thread an
        // AsyncTask does them; on any other thread they run on the calling thread. In both cases
        // the manager is built and plugins is updated on the main thread.
        if (isMainThread()) {
            new AsyncTask<Void, Void, PluginInfo>() {
                @Override
                protected PluginInfo doInBackground(Void... params) {
                    return loadPluginInfo(params);
                }

                @Override
                protected void onPostExecute(PluginInfo pluginInfo) {
                    onPluginLoaded(pluginInfo);
                }

                // Returns null for an empty config, a host version that is too low, or a parse
                // exception. showError has already reported the last two.
                protected PluginInfo loadPluginInfo(Void... params) {
                    PluginInfo pluginInfo = null;
                    try {
                        pluginInfo = parsePluginInfo(configFile);
                        if (pluginInfo != null) {
                            pluginInfo.pluginId = pluginId;
                            pluginInfo.bundlePath = bundleFile.getPath();
                        }
                    } catch (Exception e) {
                        showError(e.getMessage());
                    }

                    return pluginInfo;
                }

                // Runs on the main thread via onPostExecute. A null info adds nothing to plugins.
                protected void onPluginLoaded(PluginInfo info) {
                    if (info != null) {
                        info.instanceManager = createReactInstanceManager(info.pluginId, info.bundlePath, false);
                        // Loading an ID that is already present replaces its entry in plugins.
                        plugins.put(info.pluginId, info);
                    }
                }
            }.execute();

        } else {
            try {
                final PluginInfo pluginInfo = parsePluginInfo(configFile);
                if (pluginInfo != null) {
                    pluginInfo.pluginId = pluginId;
                    pluginInfo.bundlePath = bundleFile.getPath();
                    // Posted to the main handler so plugins is changed only on the main thread, as
                    // in the AsyncTask branch.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            pluginInfo.instanceManager = createReactInstanceManager(pluginInfo.pluginId, pluginInfo.bundlePath, false);
                            plugins.put(pluginInfo.pluginId, pluginInfo);
                        }
                    });
                }
            } catch (Exception e) {
                // On this branch a failure is reported through showError, which posts its toast to
                // the main thread.
                showError(e.getMessage());
            }
        }
    }

    /**
     * 创建 ReactNative 与react-native通信的接口，一个 ReactNativePluginManager 可能包含多个 ReactInstanceManager，通过 pluginId 进行区分
     * @param pluginId 与 ReactInstanceManager 关联的插件 ID
     * @param jsBundle 与 ReactInstanceManager 关联的 bundle 文件路径
     * @param useDeveloperSupport 是否启用开发调试模式
     * @return 与react-native通信的接口 ReactInstanceManager
     */
    private ReactInstanceManager createReactInstanceManager(final String pluginId, String jsBundle, boolean useDeveloperSupport) {
        YLog.info(this
                , "reactnative plugin createReactInstanceManager: id=%s, bundleLocation=%s, useDeveloperSupport=%s"
                , pluginId
                , jsBundle
                , String.valueOf(useDeveloperSupport));

        // Guards against building before initialize2 or after destroy, when application is null.
        Assertions.assertCondition(
                application != null,
                "未调用 initialize(Application application) 进行初始化!");

        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder();
        // Every instance gets the core package plus PluginReactPackage and starts in the
        // BEFORE_RESUME lifecycle state.
        builder.setApplication(application)
                .setUseDeveloperSupport(useDeveloperSupport)
                .setJSMainModulePath(MAIN_MODULE_NAME)
                .addPackage(new MainReactPackage())
                .addPackage(new PluginReactPackage())
                .setJSBundleFile(jsBundle)
                .setInitialLifecycleState(LifecycleState.BEFORE_RESUME);

        ReactInstanceManager instance = builder.build();
        // pluginId is captured, so the callback updates the right listener and PluginInfo,
        // including for the default ID.
        instance.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
            @Override
            public void onReactContextInitialized(ReactContext context) {
                // A null context counts as a failed activation.
                boolean active = context != null;
                PluginActiveListener listener = listeners.get(pluginId);
                if (listener != null) {
                    listener.onPluginActive(pluginId, active);
                }

                // Only the default ID drives needDefaultInstance. A failed default start leaves it
                // true, so a later initDefaultInstance builds another manager.
                if (DEFAULT_PLUGIN_ID.equals(pluginId)) {
                    needDefaultInstance = !active;
                }

                // The default ID has no PluginInfo, so for it only the listener and
                // needDefaultInstance change.
                PluginInfo pluginInfo = plugins.get(pluginId);
                if (pluginInfo != null) {
                    pluginInfo.active = active;
                }

                YLog.info(this, "reactnative plugin active: id=%s, success=%s", pluginId, String.valueOf(active));
            }
        });

        // Loaded plugins always pass false, so their context starts here. A dev-mode default
        // instance is not started here.
        if (!useDeveloperSupport && !instance.hasStartedCreatingInitialContext()) {
            // If JS bundle is embedded into the APK, start loading the bundle now
            instance.createReactContextInBackground();
        }

        return instance;
    }

    /**
     * 获取 ReactContext 对应的 PluginId
     * @param context ReactContext
     * @return 返回 ReactContext 对应的插件ID；找不到时返回 {@link #DEFAULT_PLUGIN_ID}
     */
    public String getPluginId(ReactContext context) {
        // Linear scan that compares each manager's current context by identity. A context from the
        // default instance, or one no longer current, falls through to DEFAULT_PLUGIN_ID.
        for (Map.Entry<String, PluginInfo> entry : plugins.entrySet()) {
            PluginInfo pluginInfo = entry.getValue();
            ReactInstanceManager manager = pluginInfo.instanceManager;
            if (manager != null) {
                ReactContext reactContext = manager.getCurrentReactContext();
                if (context == reactContext) {
                    return pluginInfo.pluginId;
                }
            }
        }

        return DEFAULT_PLUGIN_ID;
    }

    /**
     * 获取 PluginId 属性对应的 ReactInstanceManager
     * @param pluginId PluginId
     * @return PluginId 属性对应的 ReactInstanceManager
     */
    ReactInstanceManager getInstanceManager(String pluginId) {
        // A registered plugin wins. An unknown ID maps to the default manager only in dev mode,
        // and that manager is null until initDefaultInstance has run.
        PluginInfo pluginInfo = plugins.get(pluginId);
        if (pluginInfo != null) {
            return pluginInfo.instanceManager;
        } else if (devSupportEnabled) {
            return defaultInstanceManager;
        } else {
            return null;
        }
    }

    /**
     * 初始化 {@link #defaultInstanceManager}
     */
    private void initDefaultInstance() {
        // Skipped once the default context has come up. Until then, each call builds a fresh
        // default manager, for example from DelayedLoadTask and again from a dev-mode startPlugin.
        if (needDefaultInstance) {
            // Developer support follows devSupportEnabled here, while loaded plugins always get
            // false. So in dev mode this context is not started eagerly.
            defaultInstanceManager = createReactInstanceManager(
                            DEFAULT_PLUGIN_ID,
                            DEFAULT_BUNDLE_ASSET_URL,
                            devSupportEnabled);
        }
    }

    /**
     * 注册插件激活监听器
     * @param pluginId 插件ID
     * @param listener 监听器
     */
    public void registerListener(String pluginId, PluginActiveListener listener) {
        // One listener per plugin ID; registering again replaces the previous one.
        listeners.put(pluginId, listener);
    }

    /**
     * 注销插件激活监听器
     * @param pluginId 插件ID
     */
    public void unregisterListener(String pluginId) {
        if (listeners.containsKey(pluginId)) {
            listeners.remove(pluginId);
        }
    }

    /**
     * 销毁 ReactNativePluginManager<br/>
     * 该方法执行后，已经加载过的插件需要重新加载才能使用
     */
    public void destroy() {
        // Each registered plugin's manager, and the default one, is destroyed before the map is
        // cleared; the default one is built again after the next initialize2.
        for(int i = 0, len = plugins.size(); i < len; i++) {
            // Each stored PluginInfo got its manager before it was put into plugins, so
            // instanceManager is set here.
            PluginInfo pluginInfo = plugins.valueAt(i);
            ReactInstanceManager instanceManager = pluginInfo.instanceManager;
            instanceManager.destroy();
        }
        if (defaultInstanceManager != null) {
            defaultInstanceManager.destroy();
            defaultInstanceManager = null;
        }
        // The listeners map is not cleared, so registrations carry over into the next initialize2.
        needDefaultInstance = true;
        // With application null, createReactInstanceManager's assertion fails and loadPlugin
        // cannot run until initialize2 sets it again.
        application = null;
        plugins.clear();
    }

    /**
     * 根据 pluginId 判断插件是否已经激活
     * @param pluginId PluginId
     * @return 插件激活状态
     */
    public boolean isPluginActive(String pluginId) {
        // False for an unknown ID and for the default instance, which is never in plugins.
        PluginInfo pluginInfo = plugins.get(pluginId);
        return pluginInfo != null && pluginInfo.active;
    }

    /**
     * 根据 pluginId 和 componentName 启动某个 Activity
     * @param context Android上下文
     * @param pluginId PluginId
     * @param componentName 组件名称
     * @param launchOptions 启动参数
     * @return 是否成功启动组件
     */
    public boolean startPlugin(Context context, String pluginId, String componentName, Bundle launchOptions) {
        // Three outcomes. A loaded plugin uses its own config. An unknown ID fails unless dev mode
        // is on. In dev mode the default instance is used, with component index when none is
        // given.
        boolean devSupport = false;
        Bundle option = null;

        PluginInfo pluginInfo = plugins.get(pluginId);
        if (pluginInfo != null) {
            // An empty name means the plugin's indexModule. A named component must appear in
            // launchConfiguration: asking for settings when the config lists only home returns
            // false.
            if (TextUtils.isEmpty(componentName)) {
                componentName = pluginInfo.indexModule;
            } else if (!pluginInfo.hasModule(componentName)) {
                return false;
            }

            // The indexModule need not be listed in launchConfiguration; it then has no options.
            Bundle configOptions = pluginInfo.getLaunchOptions(componentName);
            // Copied so that caller options merged below never change the stored config Bundle.
            option = configOptions != null ? new Bundle(configOptions) : new Bundle();
        } else if (!devSupportEnabled) {
            return false;
        } else {
            // May build the default manager at once, before its delayed task fires, if its context
            // has not come up yet.
            initDefaultInstance();
            if (TextUtils.isEmpty(componentName)) {
                componentName = DEFAULT_COMPONENT;
            }

            option = new Bundle();
            devSupport = true;
        }

        // Caller options are applied last, so a caller key such as title overrides the config
        // value.
        if (launchOptions != null) {
            option.putAll(launchOptions);
        }

        Intent intent = new Intent();
        intent.setClass(context, ReactActivity.class);
        // In dev mode an unregistered plugin ID is sent unchanged, with dev_support true.
        intent.putExtra("dev_support", devSupport);
        intent.putExtra("plugin_id", pluginId);
        intent.putExtra("component_name", componentName);
        intent.putExtra("launch_options", option);
        context.startActivity(intent);

        return true;
    }

    /**
     * Joins lines with no separator, so line breaks are dropped; JSON ignores them between tokens.
     */
    private String readFile(File file) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new FileReader(file));
        String text;
        while ((text = reader.readLine()) != null) {
            sb.append(text);
        }
        reader.close();

        return sb.toString();
    }

    /**
     * Returns null for an empty file or when the host is older than minYYVersion. Malformed JSON
     * throws to the caller.
     */
    private PluginInfo parsePluginInfo(File file) throws IOException, JSONException {
        String jsonData = readFile(file);
        if (!TextUtils.isEmpty(jsonData)) {
            PluginInfo pluginInfo = PluginInfo.fromJson(jsonData);
            if (isMinVersionUnmet(pluginInfo.minYYVersion)) {
                showError(String.format(Locale.US, "%s插件要求最低版本号为: %s!", pluginInfo.pluginName, pluginInfo.minYYVersion));
                pluginInfo = null;
            }
            return pluginInfo;
        }

        return null;
    }

    private boolean isMinVersionUnmet(String configVersion) {
        // An absent or empty minYYVersion sets no limit.
        if (!TextUtils.isEmpty(configVersion)) {
            int[] appVersion = AppVersionUtils.getAppVersion(application).toIntArray();

            // Form: <major>.<minor>.<patch>
            int[] minVersion = AppVersionUtils.parseVersion(configVersion).toIntArray();

            // The first differing part decides, and equal versions pass. Example: app 7.2.0
            // against minimum 7.3.0 gives tied majors, then 2 < 3 returns true.
            for (int i = 0; i < 3; i++) {
                if (appVersion[i] > minVersion[i]) {
                    return false;
                } else if (appVersion[i] < minVersion[i]) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Logs on any thread, then shows a long toast on the main thread, posting it there when called
     * from another thread.
     */
    private void showError(final String message) {
        Log.e(LOG_TAG, message);

        if (isMainThread()) {
            Toast.makeText(application, message, Toast.LENGTH_LONG).show();
        } else {
            Handler uiHandler = new Handler(Looper.getMainLooper());
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(application, message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Compares loopers, so a background thread with its own Looper still counts as not main.
     */
    private static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     *
     * @return 当前是否是主进程
     */
    private static boolean isMainProcess(Context context) {
        // Finds this pid among the running processes and requires its name to equal the package
        // name, so a secondary process named package:suffix gives false. A null process list also
        // gives false.
        String packageName = context.getPackageName();

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                if (processInfo.pid == android.os.Process.myPid()) {
                    if (packageName.equals(processInfo.processName)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * success is false when the context came up null. At most one listener is kept per plugin ID.
     */
    public interface PluginActiveListener {
        void onPluginActive(String pluginId, boolean success);
    }

    /**
     * 默认实例的延时加载任务：宿主的 TemplateManager 运行它之后，等待 delay 毫秒再创建默认实例，
     * 然后运行 callback（可为 null）。
     */
    class DelayedLoadTask implements Runnable {
        private final long delay;
        private final Runnable callback;

        DelayedLoadTask(long delay, Runnable callback) {
            this.delay = delay;
            this.callback = callback;
        }

        @Override
        public void run() {
            // run() only schedules. After delay milliseconds the default instance is built on the
            // main thread, then callback runs there too.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initDefaultInstance();
                    if (callback != null) {
                        callback.run();
                    }
                }
            }, delay);
        }
    }
}
