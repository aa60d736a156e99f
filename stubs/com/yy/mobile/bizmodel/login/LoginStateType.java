// Part of the host-app stand-in: the host's sign-in states.
package com.yy.mobile.bizmodel.login;

public enum LoginStateType {
    Disconnect,
    Connecting,
    Logining,
    Logined,
    Failed
}
