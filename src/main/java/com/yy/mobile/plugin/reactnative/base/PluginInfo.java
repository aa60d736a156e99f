/*
 * Holds one React Native plugin's metadata parsed from its config JSON, plus runtime state that
 * ReactNativePluginManager fills in later: the ID, the bundle path, the ReactInstanceManager built
 * for it and whether its context came up. Only fromJson sets launchConfigs. It maps each module
 * name to a Bundle of title, background colour and orientation, which startPlugin later copies
 * into the launch intent.
 */
package com.yy.mobile.plugin.reactnative.base;

import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginInfo {
    public String pluginId;
    public ReactInstanceManager instanceManager;
    public boolean active;

    /**
     * 插件代码所存放的文件路径
     */
    public String bundlePath;

    /**
     * OpenId
     */
    public String openId;

    /**
     * 插件名称
     */
    public String pluginName;

    /**
     * 当前版本号
     */
    public String version;

    /**
     * 插件启动模块名称
     */
    public String indexModule;

    /**
     * 插件运行需要的宿主最低版本
     */
    public String minYYVersion;

    /**
     * Key is the module name. It stays null unless the object came from fromJson, so hasModule and
     * getLaunchOptions depend on that path.
     */
    private Map<String, Bundle> launchConfigs;

    public boolean hasModule(String moduleName) {
        return launchConfigs.containsKey(moduleName);
    }

    public Bundle getLaunchOptions(String moduleName) {
        return launchConfigs.get(moduleName);
    }

    /**
     * 从 json 生成 PluginInfo
     * @param json json 数据
     * @return PluginInfo 对象
     * @throws JSONException Json 解析异常
     */
    public static PluginInfo fromJson(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        PluginInfo pluginInfo = new PluginInfo();
        // optString yields an empty string for a missing key, so absent fields end up empty rather
        // than null.
        pluginInfo.pluginName = root.optString("pluginName");
        pluginInfo.openId = root.optString("openId");
        pluginInfo.version = root.optString("version");
        pluginInfo.indexModule = root.optString("indexModule");
        pluginInfo.minYYVersion = root.optString("minYYVersion");

        JSONArray jsonConfigs = root.optJSONArray("launchConfiguration");
        // A config without launchConfiguration lists no modules.
        if (jsonConfigs == null) {
            jsonConfigs = new JSONArray();
        }
        Map<String, Bundle> configs = new HashMap<>(jsonConfigs.length());
        JSONObject jsonConfig;
        Bundle option;
        // A later entry with the same module name replaces an earlier one. An element that is not
        // a JSON object makes getJSONObject throw JSONException out of fromJson.
        for (int i = 0, len = jsonConfigs.length(); i < len; i++) {
            jsonConfig = jsonConfigs.getJSONObject(i);
            String name = jsonConfig.optString("module");

            option = new Bundle();
            option.putString("title", jsonConfig.optString("title"));
            option.putString("backgroundColor", jsonConfig.optString("backgroundColor"));
            // The JSON key screenOrientation is stored under the Bundle key orientation.
            option.putString("orientation", jsonConfig.optString("screenOrientation"));
            configs.put(name, option);
        }
        pluginInfo.launchConfigs = configs;

        return pluginInfo;
    }

}
