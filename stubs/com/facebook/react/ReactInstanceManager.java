// Part of the React Native stand-in (stubs/): stands in for RN's ReactInstanceManager. It runs no
// JS: it reads the bundle, makes the context and the packages' modules, and logs what JS would get.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
    private static final String ASSETS_PREFIX = "assets://";

    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    private final Application application;
    private final String jsBundleFile;
    private final List<ReactPackage> packages;
    private final List<ReactInstanceEventListener> listeners = new ArrayList<>();
    private boolean hasStartedCreatingInitialContext;
    private ReactApplicationContext currentReactContext;
    private List<NativeModule> nativeModules = new ArrayList<>();
    private List<ViewManager> viewManagers;
    private DefaultHardwareBackBtnHandler defaultBackButtonHandler;

    ReactInstanceManager(Application application, String jsBundleFile, List<ReactPackage> packages) {
        this.application = application;
        this.jsBundleFile = jsBundleFile;
        this.packages = packages;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.add(listener);
    }

    public boolean hasStartedCreatingInitialContext() {
        return hasStartedCreatingInitialContext;
    }

    /** Reads the bundle in the calling thread; the listeners are called on the main looper. */
    public void createReactContextInBackground() {
        hasStartedCreatingInitialContext = true;
        final ReactContext context = readBundle() ? createReactContext() : null;
        final List<ReactInstanceEventListener> toCall = new ArrayList<>(listeners);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (ReactInstanceEventListener listener : toCall) {
                    listener.onReactContextInitialized(context);
                }
            }
        });
    }

    private boolean readBundle() {
        try {
            InputStream in = jsBundleFile.startsWith(ASSETS_PREFIX)
                    ? application.getAssets().open(jsBundleFile.substring(ASSETS_PREFIX.length()))
                    : new FileInputStream(jsBundleFile);
            try {
                byte[] buffer = new byte[8192];
                while (in.read(buffer) != -1) {
                    // the stand-in runs no JS; reading shows the bundle is there
                }
            } finally {
                in.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private ReactContext createReactContext() {
        ReactApplicationContext context = new ReactApplicationContext(application);
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : packages) {
            modules.addAll(reactPackage.createNativeModules(context));
        }
        modules.add(new UIManagerModule(context));
        context.setNativeModules(modules);
        viewManagers = null;
        getOrCreateViewManagers(context);
        for (NativeModule module : modules) {
            module.initialize();
        }
        nativeModules = modules;
        currentReactContext = context;
        return context;
    }

    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public List<ViewManager> getOrCreateViewManagers(ReactApplicationContext reactContext) {
        if (viewManagers == null) {
            viewManagers = new ArrayList<>();
            for (ReactPackage reactPackage : packages) {
                viewManagers.addAll(reactPackage.createViewManagers(reactContext));
            }
        }
        return viewManagers;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        defaultBackButtonHandler = defaultBackButtonImpl;
        if (currentReactContext != null) {
            currentReactContext.setCurrentActivity(activity);
        }
    }

    /**
     * Does nothing here; React Native's onHostPause moves the instance out of the resumed state
     * and tells the context's lifecycle listeners.
     */
    public void onHostPause(Activity activity) {
    }

    public void onHostDestroy(Activity activity) {
        if (currentReactContext != null) {
            currentReactContext.setCurrentActivity(null);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only logs here; React Native passes the result on to the current context's activity
        // event listeners.
        Log.i("ReactNativeJS", "ReactInstanceManager.onActivityResult(" + requestCode + ", " + resultCode + ", " + data + ")");
    }

    public void showDevOptionsDialog() {
        Log.i("ReactNativeJS", "ReactInstanceManager.showDevOptionsDialog()");
    }

    public void onNewIntent(Intent intent) {
        // Only logs here; React Native hands the intent to the current context so that its
        // listeners and JS receive it.
        Log.i("ReactNativeJS", "ReactInstanceManager.onNewIntent(" + intent + ")");
    }

    /** There is no JS to ask, so the back press goes straight to the default handler. */
    public void onBackPressed() {
        if (defaultBackButtonHandler != null) {
            defaultBackButtonHandler.invokeDefaultOnBackPressed();
        }
    }

    public void destroy() {
        for (NativeModule module : nativeModules) {
            module.onCatalystInstanceDestroy();
        }
        nativeModules = new ArrayList<>();
        currentReactContext = null;
    }
}
