/*
 * Fetches the remote React Native plugin configuration through RnPluginInstaller and reports the
 * locally recorded plugins to a PluginsCallback. A failed request is retried every three seconds
 * up to MAX_RETRY. A valid response triggers downloads of outdated plugins, while an empty or
 * invalid one wipes the stored records. The callback fires at once when nothing needs downloading,
 * and otherwise once per install result. retryCount is shared by the request, error and timer
 * paths.
 */
package com.yy.mobile.plugin.reactnative.config;

import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.plugin.reactnative.config.data.LocalPlugin;
import com.yy.mobile.plugin.reactnative.config.data.RnConfig;
import com.yy.mobile.plugin.reactnative.util.Logger;
import com.yy.mobile.util.StringUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RnConfigFetcher {

    private static final String TAG = "RnPluginFetcher";
    //请求失败后的重试次数
    private static final int MAX_RETRY = 3;

    private RnPluginInstaller installer;
    private PluginsCallback callback;
    /**
     * Counts the requests made in the current round: it is raised before each request and reset to
     * 0 on any response and when retries give up.
     */
    int retryCount = 0;

    public RnConfigFetcher() {
        installer = new RnPluginInstaller();
        // Every install result, success or not, re-sends the stored plugin map, so with two
        // downloads the callback runs twice.
        installer.setCallback(new RnPluginInstaller.InstallCallback() {
            @Override
            public void onResult(int code, String msg) {
                notifyCallback();
            }
        });
    }

    public void setCallback(PluginsCallback callback) {
        this.callback = callback;
    }

    public void start(PluginsCallback callback) {
        setCallback(callback);
        fetchConfig();
    }

    private void fetchConfig() {
        retryCount++;
        installer.fetchRemoteConfig(
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        processConfig(response);
                    }
                },
                new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        onFetchError(error);
                    }
                });
    }


    private void processConfig(String response) {
        Logger.info("processFetchSuc config:" + response);
        retryCount = 0;
        if (!StringUtils.isEmpty(response)) {
            handleConfig(installer.parseConfig(response));
        } else {
            Logger.warn("processFetchSuc config is empty!");
            clearCache();
        }
    }

    private void handleConfig(RnConfig rnConfig) {
        if (installer.isConfigValid(rnConfig)) {
            updatePlugins(rnConfig);
        } else {
            clearCache();
        }
    }

    private void clearCache() {
        installer.clearLocalPlugins();
        notifyCallback();
    }

    private void updatePlugins(RnConfig rnConfig) {
        RnConfig.Data data = rnConfig.getData();
        // Without data nothing is downloaded and the callback is not called on this path.
        if (data == null) {
            return;
        }

        // Stays true only if no plugin needs a download, which includes a null or empty list;
        // otherwise the callback waits for the installer's results.
        boolean hasLoaded = true;
        List<RnConfig.Data.Plugin> plugins = data.getPluginList();
        if (plugins != null) {
            for (RnConfig.Data.Plugin plugin : plugins) {
                boolean needsDownload = installer.needsDownload(plugin);
                needsDownload = downloadIfNeeded(needsDownload, plugin);
                hasLoaded = hasLoaded && !needsDownload;
            }
        }

        if (hasLoaded) {
            notifyCallback();
        }
    }

    private boolean downloadIfNeeded(boolean needsDownload, RnConfig.Data.Plugin plugin) {
        if (needsDownload) {
            installer.startDownload(plugin);
        }
        return needsDownload;
    }

    private void onFetchError(RequestError error) {
        Logger.info("onErrorResponse:" + error.getMessage());
        error.getStackTrace();
        // With MAX_RETRY 3, the first request sets retryCount to 1, a failure schedules a retry
        // (2), then another (3), and the third failure hits 3 >= 3, so three requests are made
        // before the callback gets the stored map.
        if (retryCount >= MAX_RETRY) {
            retryCount = 0;
            notifyCallback();
        } else {
            // Observable.timer emits on RxJava's computation scheduler by default, so the retry
            // runs off the calling thread.
            Observable.timer(3L, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(@NonNull Long aLong) {
                            fetchConfig();
                        }
                    });
        }
    }

    /**
     * The map is rebuilt from preferences on each call, so it reflects any records saved since the
     * last notification.
     */
    private void notifyCallback() {
        if (callback != null) {
            callback.onPluginsLoaded(installer.getLocalPluginMap());
        }
    }


    public interface PluginsCallback {
        void onPluginsLoaded(HashMap<String, LocalPlugin> localPlugins);
    }
}
