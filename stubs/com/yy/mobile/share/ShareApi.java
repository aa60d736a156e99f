// Part of the host-app stand-in: the host's share API (implemented by the host, registered with CoreApiManager).
package com.yy.mobile.share;

import android.content.Context;

public interface ShareApi {
    void showShare(Context context, ShareRequest request);
}
