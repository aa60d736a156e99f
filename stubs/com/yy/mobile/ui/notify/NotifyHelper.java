// Part of the host-app stand-in: the host's notification helper (the id of its current notification).
package com.yy.mobile.ui.notify;

import java.util.concurrent.atomic.AtomicInteger;

public class NotifyHelper {
    private static final NotifyHelper INSTANCE = new NotifyHelper();

    public final AtomicInteger notificationId = new AtomicInteger();

    public static NotifyHelper getInstance() {
        return INSTANCE;
    }
}
