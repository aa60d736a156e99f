/*
 * Exposes microphone control to JavaScript as the native module "PWRNMicViewPlayerBridge".
 * setMicState looks up IChannelRnCore through DartsApi and forwards the requested state. It
 * resolves the JS promise with an empty string on success and rejects it with empty strings on
 * failure.
 */
package com.yy.mobile.plugin.reactnative.nativemodule;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.yy.android.sniper.api.darts.DartsApi;
import com.yy.android.sniper.api.utils.CompatOptional;
import com.yy.mobile.util.log.LogHelper;
import com.yy.peiwan.IChannelRnCore;
import com.yy.peiwan.IPromiseInterface;

public class PWRNMicViewPlayerBridge extends ReactContextBaseJavaModule {
    /**
     * Log tag used by every log call in this module.
     */
    public final String TAG = "PWRNMicViewPlayerBridge";
    public PWRNMicViewPlayerBridge(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "PWRNMicViewPlayerBridge";
    }

    @ReactMethod
    public void setMicState11(boolean isOpen) {

        // Only logs the value; it has no promise and does not reach the channel core.
        LogHelper.log(TAG, "setState isOpen =" +isOpen);
    }
    @ReactMethod
    public void setMicState(final boolean isOpen,  final Promise promise) {
        LogHelper.log(TAG, "setState isOpen =" +isOpen);
        DartsApi.getDarts(IChannelRnCore.class).notNull(new CompatOptional.Function<IChannelRnCore>() {
            @Override
            public void apply(IChannelRnCore iChannelRnCore) {
                // The promise is settled only when the core calls back, not when this call
                // returns.
                iChannelRnCore.setMicState(isOpen, new IPromiseInterface() {
                    @Override
                    public void onSuccess() {
                        promise.resolve("");
                    }

                    @Override
                    public void onFailure() {
                        promise.reject("", "");
                    }
                });
                // The log text reads "playAudio" even though this path handles the mic state.
                LogHelper.log(TAG, "->playAudio apply ");
            }
        });
    }
}
