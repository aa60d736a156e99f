// Part of the host-app stand-in: something that dispatches back presses to BackPressedListeners.
package com.yy.mobile.ui.basicchanneltemplate;

public interface BackPressedDispatcher {
    int careBackPressed(BackPressedListener listener);

    void cancel(int id);
}
