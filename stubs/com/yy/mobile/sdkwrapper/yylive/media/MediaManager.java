// Part of the host-app stand-in: the host's media manager (records mic state, configs, capture-volume flag).
package com.yy.mobile.sdkwrapper.yylive.media;

import java.util.HashMap;
import java.util.Map;

public class MediaManager {
    private static final MediaManager INSTANCE = new MediaManager();
    public static final Companion Companion = new Companion();

    private volatile boolean micOpened;
    private volatile boolean captureVolumeDisplay;
    private final Map<Integer, Map<Integer, Integer>> configs = new HashMap<>();

    public void setConfigs(int appId, Map<Integer, Integer> config) {
        synchronized (configs) {
            configs.put(appId, new HashMap<>(config));
        }
    }

    public void openMic() {
        micOpened = true;
    }

    public void closeMic() {
        micOpened = false;
    }

    public void enableCaptureVolumeDisplay(boolean enabled) {
        captureVolumeDisplay = enabled;
    }

    /** Host side: whether the mic is open. */
    public boolean isMicOpened() {
        return micOpened;
    }

    /** Host side: the configs last set for appId, or null. */
    public Map<Integer, Integer> getConfigs(int appId) {
        synchronized (configs) {
            return configs.get(appId);
        }
    }

    /** Host side: whether capture-volume display is on. */
    public boolean isCaptureVolumeDisplayEnabled() {
        return captureVolumeDisplay;
    }

    public static final class Companion {
        public MediaManager getInstance() {
            return INSTANCE;
        }
    }
}
