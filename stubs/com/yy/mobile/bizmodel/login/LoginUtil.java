// Part of the host-app stand-in: the host's sign-in state ("not logged in" until the host sets a user).
package com.yy.mobile.bizmodel.login;

public class LoginUtil {
    private static volatile long uid;
    private static volatile LoginStateType state = LoginStateType.Disconnect;

    public static long getUid() {
        return uid;
    }

    public static LoginStateType getLoginState() {
        return state;
    }

    public static boolean isLogined() {
        return state == LoginStateType.Logined;
    }

    /** Host side: the current user and sign-in state (0 and Disconnect: nobody). */
    public static void setUser(long userId, LoginStateType loginState) {
        uid = userId;
        state = loginState;
    }
}
