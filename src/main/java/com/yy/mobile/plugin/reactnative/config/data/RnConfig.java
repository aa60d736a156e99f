/*
 * Plain data holder for a plugin configuration: an app id and sign at the top, a Data block with a
 * status code, status message, plugin directory, version and plugin list, and one Plugin record
 * per list entry. Each level is filled only through its setters and read through its getters, with
 * no validation, no defaults beyond Java's zero and null, and no copying of the list. The three
 * toString methods nest, so printing an RnConfig prints its Data, which in turn prints every
 * Plugin through the list's own toString.
 */
package com.yy.mobile.plugin.reactnative.config.data;

import java.io.Serializable;
import java.util.List;

public class RnConfig {
    private String appId;
    private String sign;
    /**
     * Stays null until setData is called; toString then prints data=null rather than failing.
     */
    private Data data;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Example with one plugin: RnConfig{appId='a', sign='s', data=Data{pluginDir='d',
        // statusCode=0, statusMsg='ok', version='1', pluginList=[Plugin{comType=0, id='p',
        // ...}]}}.
        return "RnConfig{" +
                "appId='" + appId + '\'' +
                ", sign='" + sign + '\'' +
                ", data=" + data +
                '}';
    }

    public static class Data {
        /**
         * Primitive field, so a status that was never set reads as 0 rather than as missing.
         */
        private int statusCode;
        private String statusMsg;
        private String pluginDir;
        private String version;
        /**
         * The setter keeps the caller's list reference and the getter hands back that same object,
         * so a change made through either side is seen by the other.
         */
        private List<Plugin> pluginList;
        public int getStatusCode() {
            return statusCode;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        public String getStatusMsg() {
            return statusMsg;
        }

        public void setStatusMsg(String statusMsg) {
            this.statusMsg = statusMsg;
        }

        public String getPluginDir() {
            return pluginDir;
        }

        public void setPluginDir(String pluginDir) {
            this.pluginDir = pluginDir;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public List<Plugin> getPluginList() {
            return pluginList;
        }

        public void setPluginList(List<Plugin> pluginList) {
            this.pluginList = pluginList;
        }

        @Override
        public String toString() {
            // Fields print in a different order from their declarations, with pluginDir first.
            return "Data{" +
                    "pluginDir='" + pluginDir + '\'' +
                    ", statusCode=" + statusCode +
                    ", statusMsg='" + statusMsg + '\'' +
                    ", version='" + version + '\'' +
                    ", pluginList=" + pluginList +
                    '}';
        }

        /**
         * Only this nested class implements Serializable; RnConfig and Data do not, so a Plugin
         * can go through Java serialization on its own but a whole config object cannot.
         */
        public static class Plugin implements Serializable{
            /**
             * comType, loadMode and enable are ints and read as 0 when never set, while every
             * String field stays null until its setter runs.
             */
            private int comType;
            private String id;
            private String name;
            private String version;
            private String url;
            private String md5;
            private String ruleId;
            private String packageName;
            private int loadMode;
            private String launchMode;
            private String  extend;
            private int enable;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getVersion() {
                return version;
            }

            public void setVersion(String version) {
                this.version = version;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getMd5() {
                return md5;
            }

            public void setMd5(String md5) {
                this.md5 = md5;
            }

            public String getRuleId() {
                return ruleId;
            }

            public void setRuleId(String ruleId) {
                this.ruleId = ruleId;
            }

            public String getPackageName() {
                return packageName;
            }

            public void setPackageName(String packageName) {
                this.packageName = packageName;
            }

            public int getLoadMode() {
                return loadMode;
            }

            public void setLoadMode(int loadMode) {
                this.loadMode = loadMode;
            }

            public String getLaunchMode() {
                return launchMode;
            }

            public void setLaunchMode(String launchMode) {
                this.launchMode = launchMode;
            }

            public String getExtend() {
                return extend;
            }

            public void setExtend(String extend) {
                this.extend = extend;
            }

            public int getComType() {
                return comType;
            }

            public void setComType(int comType) {
                this.comType = comType;
            }

            public int getEnable() {
                return enable;
            }

            public void setEnable(int enable) {
                this.enable = enable;
            }

            @Override
            public String toString() {
                // Prints all twelve fields in declaration order and quotes the String ones, so a
                // null String shows up as 'null' inside quotes.
                return "Plugin{" +
                        "comType=" + comType +
                        ", id='" + id + '\'' +
                        ", name='" + name + '\'' +
                        ", version='" + version + '\'' +
                        ", url='" + url + '\'' +
                        ", md5='" + md5 + '\'' +
                        ", ruleId='" + ruleId + '\'' +
                        ", packageName='" + packageName + '\'' +
                        ", loadMode=" + loadMode +
                        ", launchMode='" + launchMode + '\'' +
                        ", extend='" + extend + '\'' +
                        ", enable=" + enable +
                        '}';
            }

        }
    }

}
