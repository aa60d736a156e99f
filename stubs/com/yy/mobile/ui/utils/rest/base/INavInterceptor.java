// Part of the host-app stand-in: an interceptor the host's navigation core asks, in turn, when it navigates to a URI.
package com.yy.mobile.ui.utils.rest.base;

import android.app.Activity;
import android.net.Uri;

public interface INavInterceptor {
    /** @return true when the interceptor handled the navigation. */
    boolean intercept(Activity activity, Uri uri);
}
