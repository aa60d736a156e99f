// Part of the host-app stand-in: the host's network-info helper (the active network's type name).
package com.yy.mobile.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkInfoHelper {
    private static NetworkInfoHelper instance;

    private final Context context;

    private NetworkInfoHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized NetworkInfoHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkInfoHelper(context);
        }
        return instance;
    }

    /** The active network's type name (e.g. "WIFI", "MOBILE"), or "" when there is none. */
    @SuppressWarnings("deprecation")
    public String getNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }
}
