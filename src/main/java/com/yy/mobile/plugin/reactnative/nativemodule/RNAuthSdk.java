/*
 * Exposes the login SDK's web token to JavaScript as the native module RNAuthSdk, through a single
 * method that returns a promise.
 */
package com.yy.mobile.plugin.reactnative.nativemodule;

import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.yy.mobile.sdkwrapper.login.LoginSdkWrapper;

/**
 * 登录sdk
 */
public class RNAuthSdk extends ReactContextBaseJavaModule {

    private static final String REACT_CLASS = "RNAuthSdk";

    public RNAuthSdk(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }


    /**
     * 获取webToken
     */
    @ReactMethod
    public void getWebToken(Promise promise) {
        String webToken = LoginSdkWrapper.Companion.getInstance().getWebToken();
        // TextUtils.isEmpty treats null and an empty string alike, so both lead to a rejection
        // with code 10000 instead of a resolve.
        if (!TextUtils.isEmpty(webToken)) {
            promise.resolve(webToken);
            return;
        }
        promise.reject("10000", "获取webToken为空 !");
    }


}
