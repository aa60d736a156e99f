/*
 * Registers an image view with React Native and maps the isOpenMic prop onto it, which picks the
 * open or closed microphone icon.
 */
package com.yy.mobile.plugin.reactnative.viewmanager.micview;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class MicManager extends SimpleViewManager<RNMicView> {

    public static final String PROP_IS_OPEN_MIC = "isOpenMic";

    @Override
    public String getName() {
        return "RNMicView";
    }

    @Override
    protected RNMicView createViewInstance(ThemedReactContext reactContext) {
        return new RNMicView(reactContext);
    }

    /**
     * Called by React Native with each new isOpenMic value.
     */
    @ReactProp(name = PROP_IS_OPEN_MIC)
    public void setState(RNMicView micView, boolean isOpenMic){
        micView.setState(isOpenMic);
    }
}
