// Part of the host-app stand-in: the host's sign-in SDK wrapper (web token; none until the host sets one).
// Reached as LoginSdkWrapper.instance and as LoginSdkWrapper.Companion.getInstance(): the same object.
package com.yy.mobile.sdkwrapper.login;

public class LoginSdkWrapper {
    public static final LoginSdkWrapper instance = new LoginSdkWrapper();
    public static final Companion Companion = new Companion();

    private final LoginClient loginClient = new LoginClient();
    private volatile String webToken;

    public String getWebToken() {
        return webToken;
    }

    /** Host side: the signed-in user's web token (null: none). */
    public void setWebToken(String webToken) {
        this.webToken = webToken;
    }

    public LoginClient getLoginClient() {
        return loginClient;
    }

    public static final class Companion {
        public LoginSdkWrapper getInstance() {
            return instance;
        }
    }
}
