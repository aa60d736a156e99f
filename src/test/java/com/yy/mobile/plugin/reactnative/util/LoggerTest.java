/*
 * Checks that Logger sends each of its five levels, with and without a Throwable, to the matching
 * method of the installed LogDelegate and writes nothing to android.util.Log while doing so. With
 * no delegate set, the same calls must reach android.util.Log at the matching priority. The
 * delegate is a static field, so tearDown sets it back to null after each test to keep one test's
 * delegate out of the next.
 */
package com.yy.mobile.plugin.reactnative.util;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    /**
     * One shared instance lets the checks use == to prove that the very throwable passed in came
     * through unchanged.
     */
    private static final Throwable TR = new Throwable();

    @After
    public void tearDown() {
        Logger.delegate = null;
    }

    private static void logEachLevel() {
        // Earlier log records are dropped, so the checks count only the ten calls below.
        ShadowLog.clear();
        Logger.verbose("v");
        Logger.verbose("v", TR);
        Logger.debug("d");
        Logger.debug("d", TR);
        Logger.info("i");
        Logger.info("i", TR);
        Logger.warn("w");
        Logger.warn("w", TR);
        Logger.error("e");
        Logger.error("e", TR);
    }

    @Test
    public void eachLevelReachesMatchingDelegateMethod() {
        final List<String> calls = new ArrayList<>();
        Logger.delegate = new Logger.LogDelegate() {
            void add(String level, String msg, Throwable tr) {
                // "+tr" is added only when the exact TR arrived. A null or a different throwable
                // leaves the entry as level letter plus message, for example "Vv".
                calls.add(level + msg + (tr == TR ? "+tr" : ""));
            }

            @Override
            public void onVerbose(String tag, String msg) {
                add("V", msg, null);
            }

            @Override
            public void onVerbose(String tag, String msg, Throwable tr) {
                add("V", msg, tr);
            }

            @Override
            public void onDebug(String tag, String msg) {
                add("D", msg, null);
            }

            @Override
            public void onDebug(String tag, String msg, Throwable tr) {
                add("D", msg, tr);
            }

            @Override
            public void onWarn(String tag, String msg) {
                add("W", msg, null);
            }

            @Override
            public void onWarn(String tag, String msg, Throwable tr) {
                add("W", msg, tr);
            }

            @Override
            public void onError(String tag, String msg) {
                add("E", msg, null);
            }

            @Override
            public void onError(String tag, String msg, Throwable tr) {
                add("E", msg, tr);
            }

            @Override
            public void onInfo(String tag, String msg) {
                add("I", msg, null);
            }

            @Override
            public void onInfo(String tag, String msg, Throwable tr) {
                add("I", msg, tr);
            }
        };

        logEachLevel();

        // The list follows the call order in logEachLevel, info before warn, even though the
        // delegate declares onWarn before onInfo.
        assertEquals(Arrays.asList("Vv", "Vv+tr", "Dd", "Dd+tr", "Ii", "Ii+tr", "Ww", "Ww+tr", "Ee", "Ee+tr"), calls);
        // Zero Android log records show that a delegate replaces Log output rather than adding to
        // it.
        assertEquals(0, ShadowLog.getLogs().size());
    }

    @Test
    public void withoutDelegateEachLevelGoesToAndroidLog() {
        logEachLevel();

        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // item.type is the int priority. Log.VERBOSE + "v" is int-plus-string concatenation,
            // so 2 and "v" give "2v".
            logs.add(item.type + item.msg + (item.throwable == TR ? "+tr" : ""));
        }
        assertEquals(Arrays.asList(Log.VERBOSE + "v", Log.VERBOSE + "v+tr", Log.DEBUG + "d", Log.DEBUG + "d+tr",
                Log.INFO + "i", Log.INFO + "i+tr", Log.WARN + "w", Log.WARN + "w+tr", Log.ERROR + "e",
                Log.ERROR + "e+tr"), logs);
    }
}
