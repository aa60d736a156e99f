// Part of the host-app stand-in: the host live SDK's service-data channel (records subscriptions and sent data;
// the host delivers incoming data to the listener handed in).
package com.yy.mobile.sdkwrapper.yylive.utils;

import com.yy.mobile.sdkwrapper.servicespi.ServiceDataListener;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SvcDataUtils {
    private static final Set<Integer> subscribedApps = new LinkedHashSet<>();
    private static final List<SentData> sentData = new ArrayList<>();
    private static volatile ServiceDataListener listener;

    public static synchronized void subscribeApps(int[] appIds) {
        for (int id : appIds) {
            subscribedApps.add(id);
        }
    }

    public static synchronized void sendData(byte[] data, int appId, long topSid, long subSid) {
        sentData.add(new SentData(data, appId, topSid, subSid));
    }

    /** Host side (and the plug-in): the listener that receives service data (null: none). */
    public static void setServiceDataListener(ServiceDataListener serviceDataListener) {
        listener = serviceDataListener;
    }

    /** Host side: service data arrives for appId; handed to the listener, if any. */
    public static void deliver(int appId, byte[] data) {
        ServiceDataListener l = listener;
        if (l != null) {
            l.onDataReceived(appId, data);
        }
    }

    /** Host side: the app ids subscribed so far. */
    public static synchronized Set<Integer> getSubscribedApps() {
        return new LinkedHashSet<>(subscribedApps);
    }

    /** Host side: the data sent so far. */
    public static synchronized List<SentData> getSentData() {
        return new ArrayList<>(sentData);
    }

    /** One sendData call. */
    public static final class SentData {
        public final byte[] data;
        public final int appId;
        public final long topSid;
        public final long subSid;

        public SentData(byte[] data, int appId, long topSid, long subSid) {
            this.data = data;
            this.appId = appId;
            this.topSid = topSid;
            this.subSid = subSid;
        }
    }
}
