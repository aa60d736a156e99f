// Part of the host-app stand-in: the host plug-in framework's manager, handed to the plug-in by the host.
package com.yy.android.small.pluginbase;

import java.util.Map;

public interface IPluginManager {
    String getLibraryPath(String pluginId);

    void setRnPluginLoadedListener(onRnPluginLoadedListener listener);

    /** RN plug-in key to the plug-in folder's path. */
    @SuppressWarnings("rawtypes")
    Map getRnPluginList();

    interface onRnPluginLoadedListener {
        void onRnPluginLoad(String key, String path);
    }
}
