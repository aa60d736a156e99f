// Part of the host-app stand-in: the host's user core (implemented by the host).
package com.garvato.core.user;

public interface IUserCore {
    UserInfo getCachedUserInfo(long uid);
}
