// Part of the host-app stand-in: the host's login-screen API (implemented by the host).
package com.yy.mobile.ylink.bridge.coreapi;

import android.app.Activity;

public interface LoginApi {
    void goToLogin(Activity activity);
}
