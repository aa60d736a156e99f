// Part of the host-app stand-in: a listener for service data pushed by the host's live SDK.
package com.yy.mobile.sdkwrapper.servicespi;

public interface ServiceDataListener {
    void onServiceEvent(int appId);

    void onDataReceived(int appId, byte[] data);
}
