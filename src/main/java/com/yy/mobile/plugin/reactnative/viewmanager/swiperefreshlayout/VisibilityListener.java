package com.yy.mobile.plugin.reactnative.viewmanager.swiperefreshlayout;

/**
 * Told by RCTLazyLoadView whenever its window is shown (false) or hidden (true).
 */
public interface VisibilityListener {
    /**
     * The Boolean is boxed. Callers pass true on hide and false on show.
     */
    void onVisibilityChanged(Boolean isViewHidden);
}
