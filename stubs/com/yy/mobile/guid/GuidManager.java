// Part of the host-app stand-in: the host's device GUID (Settings.Secure.ANDROID_ID).
package com.yy.mobile.guid;

import android.provider.Settings;

import com.yy.mobile.config.AppConfig;

public class GuidManager {
    private static final GuidManager INSTANCE = new GuidManager();

    public static GuidManager getInstance() {
        return INSTANCE;
    }

    /** The device's ANDROID_ID, or "" when there is none. */
    public String getDeviceGuid() {
        String id = Settings.Secure.getString(AppConfig.getInstance().getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
