/*
 * Talks to the plugin configuration server, decides which plugins must be fetched, and installs
 * them. A config request carries the app id and the plugin versions currently recorded. Each
 * plugin whose id, version or unpacked directory differs from its stored record is downloaded to a
 * per-version zip path and checked with PluginVerifier against its md5. It is then unpacked on an
 * IO thread and, back on the main thread, recorded before InstallCallback hears the result. The
 * records live as one LocalRnConfig in CommonPref under LOCAL_PLUGIN_KEY and are re-read on every
 * lookup.
 */
package com.yy.mobile.plugin.reactnative.config;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.yy.mobile.http.DefaultRequestParam;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.RequestParam;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.plugin.reactnative.config.data.LocalPlugin;
import com.yy.mobile.plugin.reactnative.config.data.RnConfig;
import com.yy.mobile.plugin.reactnative.util.Logger;
import com.yy.mobile.util.pref.CommonPref;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

public class RnPluginInstaller {
    /**
     * 线上环境配置地址
     */
    private static final String PROD_CONFIG_URL = "https://gray-component.example/plugin/android/all";
    /**
     * 测试环境配置地址
     */
    private static final String TEST_CONFIG_URL = "http://test.gray.component.example/plugin/android/all";
    /**
     * One preference entry holds the whole record list, so saving a plugin rewrites the entire
     * list and clearLocalPlugins drops it at once.
     */
    private static final String LOCAL_PLUGIN_KEY = "SHARE_KEY_RN_LOCAL_PLUGIN";
    private static final String TAG = "RnConfigProcessor";
    /**
     * Used both as the read chunk size and as the output stream buffer size when unpacking.
     */
    private static final int BUFFER_SIZE = 2048;
    /**
     * Sent as appId in every request and required back unchanged in the response, otherwise
     * isConfigValid rejects the config.
     */
    private static final String APP_ID = "YOUR_APP_ID";

    private InstallCallback callback;
    private String configUrl;

    public RnPluginInstaller() {
        configUrl = PROD_CONFIG_URL;
    }

    public void setCallback(InstallCallback callback) {
        this.callback = callback;
    }

    public void fetchRemoteConfig(ResponseListener<String> successListener, ResponseErrorListener errorListener) {
        RequestParam cr = buildRequest();
        Logger.info("configUrl:" + configUrl);
        // The listeners are handed to RequestManager unchanged, so parsing the reply is left to
        // the caller's listener.
        RequestManager.instance().submitRequest(configUrl, cr, successListener, errorListener);
    }

    public RnConfig parseConfig(String config) {
        Gson gson = new Gson();
        // A body that is not JSON (an error page, say) counts as an invalid config.
        try {
            return gson.fromJson(config, RnConfig.class);
        } catch (JsonSyntaxException e) {
            // Callers pass this null on to isConfigValid, which rejects it.
            return null;
        }
    }

    /**
     * Valid only when the app id matches APP_ID and data exists with statusCode 0; a response with
     * statusCode 1 is rejected and the fetcher then clears the stored records.
     */
    public boolean isConfigValid(RnConfig rnConfig) {
        if (rnConfig == null || !APP_ID.equals(rnConfig.getAppId())) {
            return false;
        }

        RnConfig.Data data = rnConfig.getData();
        if (data == null || data.getStatusCode() != 0) {
            return false;
        }

        return true;
    }

    /**
     * True when the id has no stored record, the record's directory is missing or empty, or the
     * version strings differ; stored 1.0 against remote 1.1 returns true. TextUtils.equals treats
     * two null versions as equal. localPlugin is non-null by the time getVersion runs, because the
     * earlier checks short-circuit on a missing record.
     */
    public boolean needsDownload(final RnConfig.Data.Plugin plugin) {
        HashMap<String, LocalPlugin> localPlugins = getLocalPluginMap();
        LocalPlugin localPlugin = localPlugins.get(plugin.getId());
        if (!containsPlugin(localPlugins, plugin) || !isPluginInstalled(localPlugin)
                || !TextUtils.equals(plugin.getVersion(), localPlugin.getVersion())) {
            return true;
        }
        return false;
    }

    /**
     * The zip is written to the path from prepareDownloadPath; progress updates are ignored and
     * the outcome arrives through onDownloadSuccess or onDownloadError.
     */
    public void startDownload(final RnConfig.Data.Plugin plugin) {
        String localZipPath = prepareDownloadPath(plugin);
        RequestManager.instance().submitDownloadRequest(plugin.getUrl(), localZipPath,
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        onDownloadSuccess(response, plugin);
                    }
                },
                new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        onDownloadError(error, plugin);
                    }
                },
                new ProgressListener() {
                    @Override
                    public void onProgress(ProgressInfo progress) {
                    }
                });
    }

    public void clearLocalPlugins() {
        // Only the records go and unpacked files stay on disk, but with no record every plugin
        // counts as needing a download.
        CommonPref.instance().remove(LOCAL_PLUGIN_KEY);
    }

    private void onDownloadError(RequestError error, RnConfig.Data.Plugin plugin) {
        Logger.info("downloadErr, onErrorResponse: " + error.getMessage());
        // The request error's message becomes the CODE_FAILURE text.
        notifyFailure(error.getMessage());
    }

    /**
     * The response string is taken as the path of the saved zip.
     */
    private void onDownloadSuccess(String zipPath, RnConfig.Data.Plugin plugin) {
        Logger.info("downloadSuc, onResponse: " + zipPath);

        boolean verifyResult = verifySignature(zipPath, plugin.getMd5());

        Logger.info("downloadSuc, signVerify: " + verifyResult);
        // Only a zip that passes the md5 check is unpacked; otherwise CODE_SIGN_FAILURE is
        // reported with the zip path and no record is saved.
        if (verifyResult) {
            unzipAsync(zipPath, plugin);
        } else {
            notifySignFailure(zipPath);
        }
    }

    /**
     * Unpacking runs on the IO scheduler and result handling on the main thread. A record is saved
     * only after unpacking succeeds, so a plugin whose unpack failed still counts as needing a
     * download on the next config. A failure reports the zip path as CODE_FAILURE.
     */
    private void unzipAsync(final String zipPath, final RnConfig.Data.Plugin plugin) {
        Observable.just(zipPath)
                .observeOn(Schedulers.io())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(@NonNull String path) throws Exception {
                        return unzipPlugin(path);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String unzipPath) {
                        // Saving before notifying matters: the fetcher answers the callback by
                        // reading the stored map, which must already include this plugin.
                        savePluginRecord(plugin, zipPath);
                        notifySuccess(unzipPath);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {
                        throwable.printStackTrace();
                        notifyFailure(zipPath);
                    }
                });
    }

    /**
     * Unpacks every entry into the directory beside the zip named after it, creating directories
     * and missing parent folders, and returns that directory. Any IOException aborts the whole
     * unpack, including one thrown for an entry that escapes the target.
     */
    private String unzipPlugin(String zipPath) throws IOException {
        String unzipPath = getUnzipDir(zipPath);
        // Closing the ZipFile closes the entry streams it opened too.
        try (ZipFile zipFile = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory()) {
                    resolveEntryFile(unzipPath, entry.getName()).mkdirs();
                    continue;
                }
                File file = resolveEntryFile(unzipPath, entry.getName());
                BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(entry));
                File parent = file.getParentFile();
                if (parent != null && (!parent.exists())) {
                    parent.mkdirs();
                }
                // An existing file at this path is overwritten.
                FileOutputStream fos = new FileOutputStream(file);
                try (BufferedOutputStream bos = new BufferedOutputStream(fos, BUFFER_SIZE)) {
                    int count;
                    byte data[] = new byte[BUFFER_SIZE];
                    // read returns -1 at the end of the entry; each chunk is written with its
                    // actual length, which may be under BUFFER_SIZE.
                    while ((count = bis.read(data, 0, BUFFER_SIZE)) != -1) {
                        bos.write(data, 0, count);
                    }
                    bos.flush();
                }
                bis.close();
            }
        }

        return unzipPath;
    }

    /**
     * Joins the entry name onto unzipPath, which ends in a separator, and compares canonical
     * paths. With base /p/pkg, entry a/b.js resolves to /p/pkg/a/b.js and passes, while ../x.js
     * resolves to /p/x.js and throws. The separator suffix keeps a sibling such as /p/pkg2 from
     * matching the prefix.
     */
    private File resolveEntryFile(String unzipPath, String entryName) throws IOException {
        String basePath = new File(unzipPath).getCanonicalPath();
        File file = new File(unzipPath + entryName);
        String filePath = file.getCanonicalPath();
        if (!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator)) {
            throw new IOException("Zip entry outside target dir: " + entryName);
        }
        return file;
    }

    /**
     * Returns null when nothing is stored; callers treat that as an empty list.
     */
    private ArrayList<LocalPlugin> getLocalPlugins() {
        LocalRnConfig localConfig = (LocalRnConfig) CommonPref.instance().getObject(LOCAL_PLUGIN_KEY, LocalRnConfig.class);
        Logger.info("getLocalPlugins" + localConfig);
        if (localConfig == null) {
            return null;
        }
        return localConfig.plugins;
    }

    /**
     * Keeps at most one record per id. The same id and version leaves the list untouched and
     * writes nothing; a different version is removed and the new record appended. Stored A 1.0
     * plus new A 1.1 leaves only A 1.1, and the whole list is written back.
     */
    private void saveLocalPlugin(LocalPlugin plugin) {
        ArrayList<LocalPlugin> localPlugins = getLocalPlugins();
        Logger.info("saveRemoteConfig, localPlugins:" + localPlugins);

        if (localPlugins == null) {
            localPlugins = new ArrayList<>();
        }
        for (int i = 0; i < localPlugins.size(); i++) {
            if (null != plugin && plugin.getId().equals(localPlugins.get(i).getId())) {

                if (plugin.getVersion().equals(localPlugins.get(i).getVersion())) {
                    Logger.info("saveRemoteConfig, has contains.");
                    return;
                } else {

                    localPlugins.remove(i);
                    break;
                }
            }
        }

        localPlugins.add(plugin);
        LocalRnConfig localRnConfig = new LocalRnConfig();
        localRnConfig.plugins = localPlugins;
        CommonPref.instance().putObject(LOCAL_PLUGIN_KEY, localRnConfig);
    }

    /**
     * 请求依赖的数据
     */
    @NonNull
    private RequestParam buildRequest() {
        // The data parameter is the device info map serialized as one JSON string.
        RequestParam cr = new DefaultRequestParam();
        cr.put("appId", APP_ID);
        cr.put("sign", "xxx");
        Map<String, Object> map = buildDeviceInfo();
        JSONObject jsonObject = new JSONObject(map);
        cr.put("data", jsonObject.toString());
        return cr;
    }

    /**
     * 获取RN版本信息
     */
    private Map<String, Object> buildDeviceInfo() {
        // All values are fixed here except pluginVers, which comes from the stored records.
        Map<String, Object> map = new HashMap<>();
        //设备唯一id
        map.put("uid", 0);

        //系统版本
        map.put("systemVer", "4.4.2");

        //app版本
        map.put("appVer", "6.2.0");

        //渠道
        map.put("appChannel", "official");

        //设备型号
        map.put("device", "SM705");

        //厂商
        map.put("manufacturer", "smartisan");

        //插件现有的信息
        map.put("pluginVers", buildPluginVersions());

        //imei
        map.put("imei", "000000000000000");

        //sequence
        map.put("sequence", "xx");

        //RN加载模式
        map.put("loadMode", 0);

        //CARE模式的开关
        map.put("careDisable", 0);

        //前后台切换的通信协议类型
        map.put("comType", 1);

        return map;
    }

    /**
     * 设备当前的版本信息
     */
    private JSONArray buildPluginVersions() {
        // Yields an empty array when nothing is stored and null if any JSON step throws; entries
        // are id and version pairs taken from the stored records, skipping null ones.
        JSONArray pluginVersions = null;
        try {
            pluginVersions = new JSONArray();
            ArrayList<LocalPlugin> localPlugins = getLocalPlugins();
            if (localPlugins != null) {
                for (LocalPlugin localPlugin : localPlugins) {
                    if (localPlugin != null) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", localPlugin.getId());
                        jsonObject.put("version", localPlugin.getVersion());
                        pluginVersions.put(jsonObject);
                    }
                }
            }
            Logger.info("current plugins: " + pluginVersions.toString());
        } catch (Exception e) {
            e.printStackTrace();
            pluginVersions = null;
        }

        return pluginVersions;
    }

    private boolean containsPlugin(HashMap<String, LocalPlugin> localPlugins, RnConfig.Data.Plugin plugin) {
        return localPlugins.containsKey(plugin.getId());
    }

    /**
     * Never null, and empty when nothing is stored; records sharing an id collapse to the last one
     * in the list.
     */
    @NonNull
    public HashMap<String, LocalPlugin> getLocalPluginMap() {
        ArrayList<LocalPlugin> localPluginList = getLocalPlugins();
        HashMap<String, LocalPlugin> localPlugins = new HashMap<>();
        if (localPluginList != null) {
            for (int i = 0; i < localPluginList.size(); i++) {
                localPlugins.put(localPluginList.get(i).getId(), localPluginList.get(i));
            }
        }
        return localPlugins;
    }

    /**
     * Installed means a non-empty path naming an existing directory with at least one entry;
     * File.list returns null when the path is not a directory, which also counts as not installed.
     */
    private boolean isPluginInstalled(LocalPlugin localPlugin) {
        if (null == localPlugin || TextUtils.isEmpty(localPlugin.getLocalPath())) {
            return false;
        }

        String localFilePath = localPlugin.getLocalPath();
        File file = new File(localFilePath);

        if (!file.exists() || null == file.list() || file.list().length <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Each id and version gets its own folder: id A, version 1.0 and package pkg give
     * .../rn/A/1.0/pkg.zip, so two versions never share a download path.
     */
    private String getZipPath(RnConfig.Data.Plugin plugin) {
        return "/sdcard/yyplugins/rn/" + plugin.getId() + "/" + plugin.getVersion()
                + "/" + plugin.getPackageName() + ".zip";
    }

    private boolean verifySignature(String zipPath, String signature) {
        return PluginVerifier.verify(zipPath, signature);
    }

    private void notifySuccess(String args) {
        if (callback != null) {
            callback.onResult(InstallCallback.CODE_SUCCESS, args);
        }
    }

    private void notifyFailure(String errMsg) {
        if (callback != null) {
            callback.onResult(InstallCallback.CODE_FAILURE, errMsg);
        }
    }

    private void notifySignFailure(String args) {
        if (callback != null) {
            callback.onResult(InstallCallback.CODE_SIGN_FAILURE, args);
        }
    }

    /**
     * 获取指定单个文件压缩解压路径
     */
    private String getUnzipDir(String zipPath) {
        // Cuts at the last .zip and adds a separator, so .../A/1.0/pkg.zip becomes .../A/1.0/pkg/.
        // The path must contain .zip, or lastIndexOf returns -1 and substring throws.
        return zipPath.substring(0, zipPath.lastIndexOf(".zip")) + "/";
    }

    private void savePluginRecord(RnConfig.Data.Plugin plugin, String zipPath) {
        // The record points at the unpack directory, which isPluginInstalled later checks for
        // content.
        LocalPlugin localPlugin = new LocalPlugin(plugin);
        localPlugin.setLocalPath(getUnzipDir(zipPath));
        saveLocalPlugin(localPlugin);
    }

    /**
     * Creates the zip's parent folders if absent so the download can write there, then returns the
     * path from getZipPath.
     */
    @NonNull
    private String prepareDownloadPath(final RnConfig.Data.Plugin plugin) {
        //插件下载保存路径
        String filePath = getZipPath(plugin);
        File targetFile = new File(filePath);
        File parentFile = targetFile.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        return filePath;
    }

    /**
     * Result codes sent with onResult; RnConfigFetcher ignores both code and message and only
     * re-reads the stored map.
     */
    public interface InstallCallback {
        int CODE_SUCCESS = 1;
        int CODE_FAILURE = -1;
        int CODE_SIGN_FAILURE = -2;

        void onResult(int code, String msg);
    }

    /**
     * The shape stored through CommonPref putObject and read back by getObject with this class.
     */
    static class LocalRnConfig {
        public ArrayList<LocalPlugin> plugins;

        @Override
        public String toString() {
            return "LocalRnConfig{" +
                    "localPlutins=" + plugins +
                    '}';
        }
    }
}
