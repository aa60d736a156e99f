/*
 * Static logging front end shared by all callers through three public fields. Each level method
 * does nothing when enabled is false. Otherwise it builds a tag from the calling code's stack
 * frame and sends the message to the delegate if one is set, else to android.util.Log at the
 * matching level.
 */
package com.yy.mobile.plugin.reactnative.util;

import android.text.TextUtils;
import android.util.Log;

/**
 *
 * 日志封装
 *
 */
public class Logger {
    /**
     * When non-null it receives every message in place of android.util.Log, and the throwable
     * overloads call its three-argument methods.
     */
    public static LogDelegate delegate;

    /**
     * Null or empty means no prefix, since formatTag checks it with TextUtils.isEmpty.
     */
    public static String tagPrefix = "";

    /**
     * Checked before the stack is captured, so turning it off also skips that cost.
     */
    public static boolean enabled = true;

    /**
     * Private so the class is used only through its static members.
     */
    private Logger() {

    }

    /**
     * 调试接口
     */
    public interface LogDelegate {
        void onVerbose(String tag, String msg);

        void onVerbose(String tag, String msg, Throwable tr);

        void onDebug(String tag, String msg);

        void onDebug(String tag, String msg, Throwable tr);

        void onWarn(String tag, String msg);

        void onWarn(String tag, String msg, Throwable tr);

        void onError(String tag, String msg);

        void onError(String tag, String msg, Throwable tr);

        void onInfo(String tag, String msg);

        void onInfo(String tag, String msg, Throwable tr);
    }

    private static String formatTag(StackTraceElement element) {
        String fullClassName = element.getClassName();
        String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
        String methodName = element.getMethodName();
        int lineNumber = element.getLineNumber();
        String format = String.format("%s.%s(L:%d)", className, methodName, lineNumber);
        if (!TextUtils.isEmpty(tagPrefix)) {
            return tagPrefix + ":" + format;
        } else {
            return format;
        }
    }

    /**
     * getCallerElement must be called from inside this method itself, keeping the stack depth that
     * its fixed index relies on.
     */
    public static void verbose(String msg) {
        if (enabled) {
            String tag = formatTag(getCallerElement());
            if (delegate != null) {
                delegate.onVerbose(tag, msg);
            } else {
                Log.v(tag, msg);
            }
        }
    }

    public static void verbose(String msg, Throwable tr) {
        if (enabled) {
            String tag = formatTag(getCallerElement());
            if (delegate != null) {
                delegate.onVerbose(tag, msg, tr);
            } else {
                Log.v(tag, msg, tr);
            }
        }
    }

    public static void debug(String msg) {
        if (enabled) {
            String tag = formatTag(getCallerElement());
            if (delegate != null) {
                delegate.onDebug(tag, msg);
            } else {
                Log.d(tag, msg);
            }
        }
    }

    public static void debug(String msg, Throwable tr) {
        if (enabled) {
            String tag = formatTag(getCallerElement());
            if (delegate != null) {
                delegate.onDebug(tag, msg, tr);
            } else {
                Log.d(tag, msg, tr);
            }
        }
    }

    public static void warn(String msg) {
        if (enabled) {
            String tag = formatTag(getCallerElement());
            if (delegate != null) {
                delegate.onWarn(tag, msg);
            } else {
                Log.w(tag, msg);
            }
        }
    }

    public static void warn(String msg, Throwable tr) {
        if (enabled) {
            String tag = formatTag(getCallerElement());
            if (delegate != null) {
                delegate.onWarn(tag, msg, tr);
            } else {
                Log.w(tag, msg, tr);
            }
        }
    }

    public static void error(String msg) {
        if (enabled) {
            String tag = formatTag(getCallerElement());
            if (delegate != null) {
                delegate.onError(tag, msg);
            } else {
                Log.e(tag, msg);
            }
        }
    }

    public static void error(String msg, Throwable tr) {
        if (enabled) {
            String tag = formatTag(getCallerElement());
            if (delegate != null) {
                delegate.onError(tag, msg, tr);
            } else {
                Log.e(tag, msg, tr);
            }
        }
    }

    public static void info(String msg) {
        if (enabled) {
            String tag = formatTag(getCallerElement());
            if (delegate != null) {
                delegate.onInfo(tag, msg);
            } else {
                Log.i(tag, msg);
            }
        }
    }

    /**
     * Like every level method, this calls getCallerElement directly, and wrapping that call in a
     * helper would shift the frame it returns by one.
     */
    public static void info(String msg, Throwable tr) {
        if (enabled) {
            String tag = formatTag(getCallerElement());
            if (delegate != null) {
                delegate.onInfo(tag, msg, tr);
            } else {
                Log.i(tag, msg, tr);
            }
        }
    }

    /**
     * 获取当前栈位置
     */
    public static StackTraceElement getCallerElement() {
        // Index 4 depends on a fixed depth. On Android the array starts with the stack-capture
        // frames, then this method, then the Logger level method, so 4 is the code that called
        // Logger. Calling it from any other depth returns the wrong frame.
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        return stackTraceElements[4];
    }

}
