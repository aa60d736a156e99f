// Part of the host-app stand-in: the host store's state (the host's app id).
package com.yy.mobile.model.store;

public class HostState {
    private volatile String appId;

    public String getAppId() {
        return appId;
    }

    /** Host side: the host's app id. */
    public void setAppId(String appId) {
        this.appId = appId;
    }
}
