// Part of the host-app stand-in: the host's log helper, writing to android.util.Log.
package com.yy.mobile.util.log;

import android.util.Log;

public class LogHelper {

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void info(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void debug(String tag, String format, Object... args) {
        Log.d(tag, format(format, args));
    }

    public static void warn(String tag, String format, Object... args) {
        Log.w(tag, format(format, args));
    }

    public static void error(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    public static void verbose(String tag, String format, Object... args) {
        Log.v(tag, format(format, args));
    }

    /** The format is applied only when there are arguments, so a plain message may hold '%'. */
    private static String format(String format, Object[] args) {
        return args == null || args.length == 0 ? String.valueOf(format) : String.format(format, args);
    }
}
