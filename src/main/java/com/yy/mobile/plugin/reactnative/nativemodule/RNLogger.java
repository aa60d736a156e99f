/*
 * Exposes a React Native module named "RNLogger" whose methods pass each JavaScript message to
 * LogHelper at the matching level, all under one tag.
 */
package com.yy.mobile.plugin.reactnative.nativemodule;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.yy.mobile.util.log.LogHelper;

public class RNLogger extends ReactContextBaseJavaModule {

    /**
     * Shared by every level, so filtering native logs on this tag shows every line sent from
     * JavaScript.
     */
    private static final String TAG = "RNLogger";

    public RNLogger(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNLogger";
    }

    @ReactMethod
    public void info(String msg) {
        LogHelper.info(TAG, msg);
    }

    @ReactMethod
    public void debug(String msg) {
        LogHelper.debug(TAG, msg);
    }

    @ReactMethod
    public void warn(String msg) {
        LogHelper.warn(TAG, msg);
    }

    @ReactMethod
    public void error(String msg) {
        LogHelper.error(TAG, msg);
    }

    @ReactMethod
    public void verbose(String msg) {
        LogHelper.verbose(TAG, msg);
    }
}
