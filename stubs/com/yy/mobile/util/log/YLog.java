// Part of the host-app stand-in: the host's logger, writing to android.util.Log.
package com.yy.mobile.util.log;

import android.util.Log;

public class YLog {

    /** The tag is a String, or else the tag object's class name. */
    public static void info(Object tag, String format, Object... args) {
        Log.i(tagOf(tag), args == null || args.length == 0 ? String.valueOf(format) : String.format(format, args));
    }

    private static String tagOf(Object tag) {
        if (tag instanceof String) {
            return (String) tag;
        }
        if (tag == null) {
            return "YLog";
        }
        String name = tag.getClass().getSimpleName();
        return name.isEmpty() ? tag.getClass().getName() : name;
    }
}
