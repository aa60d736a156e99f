package com.yy.mobile.plugin.reactnative.config.data;

/**
 * An installed plugin's record, kept in CommonPref as JSON: id and version from the config's
 * plugin, and the local folder it is unzipped into.
 */
public class LocalPlugin {
    private String id;
    private String version;
    private String localPath;

    /**
     * Only id and version are taken from the config's plugin. localPath stays null until
     * setLocalPath is called.
     */
    public LocalPlugin(RnConfig.Data.Plugin plugin) {
        this.id = plugin.getId();
        this.version = plugin.getVersion();
    }

    public String getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public String toString() {
        // A localPath not yet set prints as null.
        return "LocalPlugin{" +
                "id='" + id + '\'' +
                ", version='" + version + '\'' +
                ", localPath='" + localPath + '\'' +
                '}';
    }
}
