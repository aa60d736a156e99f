package com.yy.mobile.plugin.reactnative.utils.loadjsbundle;

import com.garvato.core.ICoreManagerBase;

/**
 * Tells ILoadFinishedClient clients, through the host's core events, whether a page's bundle
 * loaded (onLoadFinished) or failed (onLoadError).
 */
public class JsBundleManager {
    private static final JsBundleManager INSTANCE = new JsBundleManager();

    public static JsBundleManager getInstance() {
        return INSTANCE;
    }

    /**
     * A started page counts as loaded, so clients get onLoadFinished.
     */
    public void onPageStart(String page) {
        // The method is named by a string and must match ILoadFinishedClient.
        ICoreManagerBase.notifyClients(ILoadFinishedClient.class, "onLoadFinished", page);
    }

    public void onPageError(String page) {
        ICoreManagerBase.notifyClients(ILoadFinishedClient.class, "onLoadError", page);
    }
}
