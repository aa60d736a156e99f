// Part of the host-app stand-in: the host's app configuration (application context, debug flag).
package com.yy.mobile.config;

import android.content.Context;

public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    private volatile Context context;
    private volatile boolean debuggable;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    /** Host side: the application context. */
    public void setContext(Context context) {
        this.context = context;
    }

    /** Host side: whether the app runs in debug mode. */
    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }
}
