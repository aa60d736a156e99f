// Part of the React Native stand-in (stubs/): stands in for RN's ReactRootView; mounting an
// app is written to the log (tag ReactNativeJS) as JS would receive it.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {
    private ReactInstanceManager reactInstanceManager;
    private String jsModuleName;
    private Bundle appProperties;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName,
                                      Bundle launchOptions) {
        Log.i("ReactNativeJS", "ReactRootView.startReactApplication(" + moduleName + ", " + launchOptions + ")");
        this.reactInstanceManager = reactInstanceManager;
        this.jsModuleName = moduleName;
        this.appProperties = launchOptions;
    }

    /**
     * This only logs; RN's version also detaches the view from its instance manager.
     */
    public void unmountReactApplication() {
        Log.i("ReactNativeJS", "ReactRootView.unmountReactApplication()");
    }

    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }

    public String getJSModuleName() {
        return jsModuleName;
    }

    public Bundle getAppProperties() {
        return appProperties;
    }
}
