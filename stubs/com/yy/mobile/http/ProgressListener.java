// Part of the host-app stand-in: the host HTTP library's download-progress callback.
package com.yy.mobile.http;

public interface ProgressListener {
    void onProgress(ProgressInfo progress);
}
