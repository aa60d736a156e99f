/*
 * Exposes audio playback to JavaScript as the native module "PWRNAudioPlayerBridge". Each React
 * method looks up the IAudioRnCore implementation through DartsApi and passes it an
 * IPromiseInterface callback. That callback settles the JS promise, resolving with an empty string
 * on success and rejecting with an empty code and message on failure.
 */
package com.yy.mobile.plugin.reactnative.nativemodule;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.yy.android.sniper.api.darts.DartsApi;
import com.yy.android.sniper.api.utils.CompatOptional;
import com.yy.mobile.util.log.LogHelper;
import com.yy.peiwan.IAudioRnCore;
import com.yy.peiwan.IPromiseInterface;

public class PWRNAudioPlayerBridge extends ReactContextBaseJavaModule {

    public PWRNAudioPlayerBridge(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module through NativeModules by this exact name.
        return "PWRNAudioPlayerBridge";
    }

    /**
     * 播放音频
     */
    @ReactMethod
    public void playAudio(final String url, final int channel, final int flag, final Promise promise) {
        LogHelper.log("PWRNAudioPlayerBridge", "->playAudio ");
        // The apply callback runs with the IAudioRnCore implementation that DartsApi returns.
        DartsApi.getDarts(IAudioRnCore.class).notNull(new CompatOptional.Function<IAudioRnCore>() {
            @Override
            public void apply(IAudioRnCore iAudioRnCore) {
                // url, channel and flag are passed through unchanged; the promise is settled
                // later, whenever the core calls onSuccess or onFailure.
                iAudioRnCore.playAudio(url, channel, flag, new IPromiseInterface() {
                    @Override
                    public void onSuccess() {
                        promise.resolve("");
                    }

                    @Override
                    public void onFailure() {
                        // Rejection carries no code or message, so JS callers can only tell that
                        // playback failed, not why.
                        promise.reject("", "");
                    }
                });
                // Logged right after playAudio returns, which can be before the promise is
                // settled.
                LogHelper.log("PWRNAudioPlayerBridge", "->playAudio apply ");
            }
        });
    }

    /**
     * 停止播放
     */
    @ReactMethod
    public void stopPlay(final Promise promise) {
        LogHelper.log("PWRNAudioPlayerBridge", "->stopPlay ");
        DartsApi.getDarts(IAudioRnCore.class).notNull(new CompatOptional.Function<IAudioRnCore>() {
            @Override
            public void apply(IAudioRnCore iAudioRnCore) {
                // Same callback pattern as playAudio: success resolves with an empty string and
                // failure rejects with empty strings.
                iAudioRnCore.stopAudio(new IPromiseInterface() {
                    @Override
                    public void onSuccess() {
                        promise.resolve("");
                    }

                    @Override
                    public void onFailure() {
                        promise.reject("", "");
                    }
                });
                LogHelper.log("PWRNAudioPlayerBridge", "->stopPlay apply ");
            }
        });
    }



}
