// Part of the host-app stand-in: a host channel template, which keeps the dispatcher that handles back presses.
package com.yy.mobile.ui.basicchanneltemplate;

public class Template {
    private BackPressedDispatcher dispatcher;

    /** Keeps the dispatcher; null clears it. */
    public void careBackPressed(BackPressedDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /** Host side: the dispatcher kept, or null. */
    public BackPressedDispatcher getBackPressedDispatcher() {
        return dispatcher;
    }
}
