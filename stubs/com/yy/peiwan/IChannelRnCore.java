// Part of the host-app stand-in: the host's channel service for RN pages (implemented by the host, via DartsApi).
package com.yy.peiwan;

public interface IChannelRnCore {
    void setMicState(boolean isOpen, IPromiseInterface promise);
}
