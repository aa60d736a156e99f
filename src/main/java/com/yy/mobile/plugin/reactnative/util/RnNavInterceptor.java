package com.yy.mobile.plugin.reactnative.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.yy.mobile.ui.utils.rest.base.INavInterceptor;

/**
 * Gives the host's navigation an interceptor for URIs that name an RN page through the query
 * parameters pluginId and module, the names JS uses in RNContainer.openModule.
 */
public class RnNavInterceptor {

    public INavInterceptor build() {
        return new INavInterceptor() {
            @Override
            public boolean intercept(Activity activity, Uri uri) {
                String pluginId = uri.getQueryParameter("pluginId");
                String module = uri.getQueryParameter("module");
                // Returning false leaves the URI to the host's other handling. Both parameters
                // must be non-empty.
                if (TextUtils.isEmpty(pluginId) || TextUtils.isEmpty(module)) {
                    return false;
                }
                Intent intent = new Intent();
                intent.putExtra("plugin_id", pluginId);
                intent.putExtra("component_name", module);
                return RnRouter.getInstance().route(activity, intent);
            }
        };
    }
}
