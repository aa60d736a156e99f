// Part of the host-app stand-in: the host's login core (implemented by the host).
package com.yy.mobile.bizmodel.login;

public interface ILoginCore {
    void logout();
}
