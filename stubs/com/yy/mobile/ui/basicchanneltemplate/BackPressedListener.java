// Part of the host-app stand-in: a listener for back presses handed to a BackPressedDispatcher.
package com.yy.mobile.ui.basicchanneltemplate;

public interface BackPressedListener {
    boolean onBackPressed();

    boolean persist();
}
