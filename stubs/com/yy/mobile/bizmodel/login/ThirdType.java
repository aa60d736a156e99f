// Part of the host-app stand-in: the host's third-party sign-in kinds (none is named by the plug-in).
package com.yy.mobile.bizmodel.login;

public enum ThirdType {
}
