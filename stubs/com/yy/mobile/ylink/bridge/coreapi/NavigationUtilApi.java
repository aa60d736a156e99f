// Part of the host-app stand-in: the host's navigation API (implemented by the host).
package com.yy.mobile.ylink.bridge.coreapi;

import android.app.Activity;

public interface NavigationUtilApi {
    void navTo(Activity activity, String action);

    void toJSSupportedWebView(Activity activity, String url, String title, boolean isPlugin,
            boolean disableRefresh, boolean autoFinish);
}
