// Part of the host-app stand-in: the host's RN page-event core (implemented by the host).
package com.yy.peiwan;

public interface IRnEventCore {
    void onPageStart(String pageName);

    void onPageEnd(String pageName);
}
