package com.yy.mobile.plugin.reactnative.util;

import android.app.Activity;
import android.content.Intent;

import com.yy.mobile.plugin.reactnative.base.ReactNativePluginManager;

/**
 * Opens the RN page an intent names (extras plugin_id, component_name, launch_options).
 */
public class RnPluginListener {

    /**
     * @return whether the page was started
     */
    public boolean onRoute(Activity activity, Intent intent) {
        // Missing extras go through as null, and startPlugin's answer is returned unchanged.
        return ReactNativePluginManager.getInstance().startPlugin(activity,
                intent.getStringExtra("plugin_id"),
                intent.getStringExtra("component_name"),
                intent.getBundleExtra("launch_options"));
    }
}
