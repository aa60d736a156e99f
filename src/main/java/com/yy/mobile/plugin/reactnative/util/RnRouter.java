package com.yy.mobile.plugin.reactnative.util;

import android.app.Activity;
import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Routes intents from the host to the registered listeners.
 */
public class RnRouter {
    private static final RnRouter INSTANCE = new RnRouter();

    /**
     * Keeps registration order. Registering a key again replaces its listener but keeps its place.
     */
    private final Map<String, RnPluginListener> listeners = new LinkedHashMap<>();

    public static RnRouter getInstance() {
        return INSTANCE;
    }

    public void register(String key, RnPluginListener listener) {
        listeners.put(key, listener);
    }

    /**
     * Hands the intent to the registered listeners in turn, until one opens its page.
     */
    public boolean route(Activity activity, Intent intent) {
        for (RnPluginListener listener : listeners.values()) {
            if (listener.onRoute(activity, intent)) {
                return true;
            }
        }
        // Also false when no listener is registered.
        return false;
    }
}
