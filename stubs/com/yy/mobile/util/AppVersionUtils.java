// Part of the host-app stand-in: the host's app-version helper (reads and parses "a.b.c" versions).
package com.yy.mobile.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppVersionUtils {

    /** The app's versionName, parsed; all zeros when it can't be read. */
    public static Version getAppVersion(Context context) {
        try {
            return parseVersion(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return parseVersion(null);
        }
    }

    /** Parses "a.b.c": each part's leading digits; a missing or non-numeric part is 0. */
    public static Version parseVersion(String version) {
        int[] parts = new int[3];
        if (version != null) {
            String[] split = version.trim().split("\\.");
            for (int i = 0; i < 3 && i < split.length; i++) {
                parts[i] = leadingInt(split[i]);
            }
        }
        return new Version(parts[0], parts[1], parts[2]);
    }

    private static int leadingInt(String s) {
        int end = 0;
        while (end < s.length() && Character.isDigit(s.charAt(end))) {
            end++;
        }
        if (end == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(s.substring(0, end));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static class Version {
        private final int major;
        private final int minor;
        private final int patch;

        public Version(int major, int minor, int patch) {
            this.major = major;
            this.minor = minor;
            this.patch = patch;
        }

        public int[] toIntArray() {
            return new int[] {major, minor, patch};
        }

        @Override
        public String toString() {
            return major + "." + minor + "." + patch;
        }
    }
}
