// Part of the host-app stand-in: what the host's share API is asked to share.
package com.yy.mobile.share;

import android.content.Context;

public class ShareRequest {
    public Context context;
    public long timestamp;
    public String title;
    public String titleUrl;
    public String text;
    public String url;
    public String imageUrl;
    public boolean showText;
    public long aid;
    public long sid;
    public long ssid;
}
