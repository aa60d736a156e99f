/*
 * Single enum instance driven by the host plugin framework. initialize keeps the manager, sets up
 * the React Native plugin manager, registers listeners and an interceptor, then loads the plugins
 * already known. mainEntry hands intents to the router, onRnPluginLoad loads each later plugin,
 * and terminate tears down. reactnative is set only in initialize, so onRnPluginLoad and terminate
 * need initialize to have run first.
 */
package com.yy.mobile.plugin.reactnative;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.yy.android.small.pluginbase.IPluginEntryPoint;
import com.yy.android.small.pluginbase.IPluginManager;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.plugin.reactnative.base.ReactNativePluginManager;
import com.yy.mobile.plugin.reactnative.util.RnNavInterceptor;
import com.yy.mobile.plugin.reactnative.util.RnPluginListener;
import com.yy.mobile.plugin.reactnative.util.RnRouter;
import com.yy.mobile.rapidboot.PerfTracer;
import com.yy.mobile.ui.utils.rest.base.INavRestCore;
import com.garvato.core.ICoreManagerBase;

import java.io.File;
import java.util.Map;

/**
 * 插件管理类.
 *
 */
public enum PluginEntryPoint implements IPluginEntryPoint, IPluginManager.onRnPluginLoadedListener {

    INSTANCE();

    private static final String TAG = "rnplugin";

    private ReactNativePluginManager reactnative;
    private IPluginManager pluginManager;

    @Override
    public void initialize(IPluginManager manager) {
        PerfTracer.instance.begin("@PluginInitializeRN");

        pluginManager = manager;

        // 再初始化插件本身
        Application application = (Application) AppConfig.getInstance().getContext();
        // The path is looked up by this plugin's own id from BuildConfig.PLUGIN_ID.
        String reactNativeLibPath = manager.getLibraryPath(BuildConfig.PLUGIN_ID);
        boolean debug = AppConfig.getInstance().isDebuggable();
        reactnative = ReactNativePluginManager.getInstance();
        reactnative.initialize2(application, reactNativeLibPath, debug);


        // 初始化完成，注册回调给rnrouter
        RnRouter.getInstance().register("RN_PLUGIN", new RnPluginListener());
        // 当其它插件有加载时，会进入到此接口
        manager.setRnPluginLoadedListener(this);
        INavRestCore navRestCore = ICoreManagerBase.getCore(INavRestCore.class);
        // The interceptor is skipped, rather than failing, when no navigation core is registered.
        if (navRestCore != null) {
            //增加rn拦截器
            navRestCore.addInterceptor(new RnNavInterceptor().build());
        }
        // 加载当前已经存在的rn的插件
        Map<String, String> pluginList = manager.getRnPluginList();
        // A null map loads nothing. Each key is a plugin key and each value a file path, the same
        // pair onRnPluginLoad receives.
        if (pluginList != null) {
            for (Map.Entry<String, String> item : pluginList.entrySet()) {
                reactnative.loadPlugin(item.getKey(), new File(item.getValue()));
            }
        }
        PerfTracer.instance.end("@PluginInitializeRN");
    }

    @Override
    public void mainEntry(Intent intent, Activity host, ViewGroup parent) {
        RnRouter.getInstance().route(host,intent);
    }

    @Override
    public void terminate(IPluginManager manager) {
        reactnative.destroy();
        // Only the manager is cleared, so getPluginManager returns null after this, while
        // reactnative keeps its reference.
        pluginManager = null;
    }

    @Override
    public IPluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public void onRnPluginLoad(String key, String path) {
        reactnative.loadPlugin(key, new File(path));
    }
}
