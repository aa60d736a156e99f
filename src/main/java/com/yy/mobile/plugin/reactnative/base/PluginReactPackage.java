/*
 * Lists the plug-in's native code for React Native: createNativeModules returns the thirteen
 * modules JS can call and createViewManagers the two native views JS can place. Each call builds
 * fresh instances, and every module gets the ReactApplicationContext it is called with.
 * PluginEntryPointTest checks that RNChannel and RNUserInfo can be looked up on the started
 * plug-in's context.
 */
package com.yy.mobile.plugin.reactnative.base;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.yy.mobile.plugin.reactnative.nativemodule.PWRNAudioPlayerBridge;
import com.yy.mobile.plugin.reactnative.nativemodule.PWRNMicViewPlayerBridge;
import com.yy.mobile.plugin.reactnative.nativemodule.RNAuthSdk;
import com.yy.mobile.plugin.reactnative.nativemodule.RNChannel;
import com.yy.mobile.plugin.reactnative.nativemodule.RNContainer;
import com.yy.mobile.plugin.reactnative.nativemodule.RNDeviceInfo;
import com.yy.mobile.plugin.reactnative.nativemodule.RNDialog;
import com.yy.mobile.plugin.reactnative.nativemodule.RNEvent;
import com.yy.mobile.plugin.reactnative.nativemodule.RNHome;
import com.yy.mobile.plugin.reactnative.nativemodule.RNLogger;
import com.yy.mobile.plugin.reactnative.nativemodule.RNRouter;
import com.yy.mobile.plugin.reactnative.nativemodule.RNShare;
import com.yy.mobile.plugin.reactnative.nativemodule.RNUserInfo;
import com.yy.mobile.plugin.reactnative.viewmanager.GiftRewardAnimation.GiftAnimationManager;
import com.yy.mobile.plugin.reactnative.viewmanager.micview.MicManager;

import java.util.Arrays;
import java.util.List;

/**
 * 插件提供给 JS 的原生模块与原生视图
 */
public class PluginReactPackage implements ReactPackage {

    /**
     * React Native calls this while it builds the instance's context, once per context.
     */
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Arrays.asList gives a fixed-size list, so callers can't add or remove modules from it; a
        // module is added by adding its constructor here.
        return Arrays.<NativeModule>asList(
                new PWRNAudioPlayerBridge(reactContext),
                new PWRNMicViewPlayerBridge(reactContext),
                new RNAuthSdk(reactContext),
                new RNChannel(reactContext),
                new RNContainer(reactContext),
                new RNDeviceInfo(reactContext),
                new RNDialog(reactContext),
                new RNEvent(reactContext),
                new RNHome(reactContext),
                new RNLogger(reactContext),
                new RNRouter(reactContext),
                new RNShare(reactContext),
                new RNUserInfo(reactContext));
    }

    /**
     * Each manager registers a native view type under the name it reports to JS.
     */
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The managers need no context at construction; React Native passes what they need when it
        // creates views.
        return Arrays.<ViewManager>asList(new MicManager(), new GiftAnimationManager());
    }
}
