// Part of the host-app stand-in: the host's start-up performance tracer (logs each mark).
package com.yy.mobile.rapidboot;

import android.util.Log;

public class PerfTracer {
    private static final String TAG = "PerfTracer";

    public static final PerfTracer instance = new PerfTracer();

    public void begin(String name) {
        Log.i(TAG, "begin " + name);
    }

    public void end(String name) {
        Log.i(TAG, "end " + name);
    }
}
