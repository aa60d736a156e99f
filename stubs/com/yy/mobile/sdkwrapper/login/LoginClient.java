// Part of the host-app stand-in: the sign-in SDK's client, which holds the user's credentials.
package com.yy.mobile.sdkwrapper.login;

public class LoginClient {
    /** Forgets the stored credentials: the web token is cleared. */
    public void clearCredit(long uid) {
        LoginSdkWrapper.instance.setWebToken(null);
    }
}
