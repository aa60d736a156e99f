// Part of the host-app stand-in: the host HTTP library's download progress (bytes so far, total or -1).
package com.yy.mobile.http;

public class ProgressInfo {
    private final long progress;
    private final long total;

    public ProgressInfo(long progress, long total) {
        this.progress = progress;
        this.total = total;
    }

    public long getProgress() {
        return progress;
    }

    /** The total length, or -1 when the server did not say. */
    public long getTotal() {
        return total;
    }
}
