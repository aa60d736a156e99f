// Part of the host-app stand-in: the host's distribution-channel helper.
package com.yy.mobile.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtil {
    /** Manifest <meta-data> key that names the app's distribution channel. */
    private static final String META_CHANNEL = "CHANNEL";

    /** The manifest meta-data CHANNEL value, or "" when there is none. */
    public static String getChannelId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null || info.metaData.get(META_CHANNEL) == null) {
                return "";
            }
            return String.valueOf(info.metaData.get(META_CHANNEL));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
