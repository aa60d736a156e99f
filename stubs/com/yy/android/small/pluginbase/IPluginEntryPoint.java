// Part of the host-app stand-in: the host plug-in framework's entry-point contract.
package com.yy.android.small.pluginbase;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

public interface IPluginEntryPoint {
    void initialize(IPluginManager manager);

    void mainEntry(Intent intent, Activity host, ViewGroup parent);

    void terminate(IPluginManager manager);

    IPluginManager getPluginManager();
}
