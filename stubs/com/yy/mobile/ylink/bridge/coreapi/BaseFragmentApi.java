// Part of the host-app stand-in: the host's base-screen API (implemented by the host).
package com.yy.mobile.ylink.bridge.coreapi;

import android.app.Activity;

public interface BaseFragmentApi {
    void showLoginDialogWithText(Activity activity, String text);
}
