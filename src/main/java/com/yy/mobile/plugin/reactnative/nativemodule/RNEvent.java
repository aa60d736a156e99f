/*
 * Links native core events with JavaScript as the "RNEvent" module. initialize registers the
 * module as a core client so its @CoreEvent methods receive events, and it fetches the JS event
 * emitter. onCatalystInstanceDestroy unregisters the module. Tab visibility changes are sent to JS
 * as events, page start and end calls from JS are handed to native code on the UI thread, and page
 * errors are passed on to JsBundleManager.
 */
package com.yy.mobile.plugin.reactnative.nativemodule;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;
import com.yy.mobile.plugin.reactnative.utils.loadjsbundle.JsBundleManager;
import com.yy.peiwan.IEventRnCore;
import com.yy.peiwan.IRnEventCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;

public class RNEvent extends ReactContextBaseJavaModule {

    private static final String RNEVENT_TABME_VISIBLE_CHANGED = "RNEventTabMeVisibleChanged";

    /**
     * Set in initialize; onTabMeVisibleChanged depends on it, so that event must not arrive before
     * initialize runs.
     */
    private RCTNativeAppEventEmitter mEventEmitter;

    public RNEvent(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNEvent";
    }

    @Override
    public void initialize() {
        super.initialize();

        // Registering here is what routes the @CoreEvent methods below to this instance; it is
        // undone in onCatalystInstanceDestroy.
        ICoreManagerBase.addClient(this);

        mEventEmitter = getReactApplicationContext().getJSModule(RCTNativeAppEventEmitter.class);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();

        ICoreManagerBase.removeClient(this);
    }

    @CoreEvent(coreClientClass = IEventRnCore.class)
    public void onTabMeVisibleChanged(boolean visible) {
        WritableMap param = Arguments.createMap();
        param.putBoolean("visible", visible);
        // JS listeners receive the event named by RNEVENT_TABME_VISIBLE_CHANGED with a payload
        // like {visible: true}.
        mEventEmitter.emit(RNEVENT_TABME_VISIBLE_CHANGED, param);
    }

    @ReactMethod
    public void onPageStart(final String pageName) {
        // React methods are called off the UI thread, so the work is posted to the UI thread.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The bundle manager is told before IRnEventCore, which keeps this order for every
                // page start.
                JsBundleManager.getInstance().onPageStart(pageName);
                ICoreManagerBase.getCore(IRnEventCore.class).onPageStart(pageName);
            }
        });
    }

    @ReactMethod
    public void onPageEnd(final String pageName) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike onPageStart, page end goes only to IRnEventCore and not to
                // JsBundleManager.
                ICoreManagerBase.getCore(IRnEventCore.class).onPageEnd(pageName);
            }
        });
    }

    @CoreEvent(coreClientClass = IEventRnCore.class)
    public void onPageError(final String pageName) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Page errors arrive from the core and are passed on only to JsBundleManager, on
                // the UI thread.
                JsBundleManager.getInstance().onPageError(pageName);
            }
        });

    }
}
