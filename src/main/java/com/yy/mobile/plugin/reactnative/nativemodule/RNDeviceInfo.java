/*
 * Gives JavaScript device and app details on request and pushes network changes as events.
 * initialize registers a connectivity broadcast receiver and an ICoreManagerBase observer, and
 * onCatalystInstanceDestroy removes both. Each connectivity broadcast is reduced to one of three
 * states and emitted as RNEventNetworkStateChanged. getDeviceInfo resolves a map with one string
 * per requested key, each produced by getDeviceConfig.
 */
package com.yy.mobile.plugin.reactnative.nativemodule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;
import com.yy.mobile.guid.GuidManager;
import com.yy.mobile.model.store.HostStore;
import com.yy.mobile.plugin.reactnative.util.DeviceInfo;
import com.yy.mobile.util.ChannelUtil;
import com.yy.mobile.util.NetworkUtil;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.UUID;

public class RNDeviceInfo extends ReactContextBaseJavaModule {

    private static final String REACT_CLASS = "RNDeviceInfo";

    /**
     * JavaScript listens for this event name through the native app event emitter; the payload is
     * one of the NETWORK_STATE_* integers.
     */
    private static final String EVENT_NETWORK_STATE_CHANGED = "RNEventNetworkStateChanged";

    /**
     * 无网络
     */
    private static final int NETWORK_STATE_INVALID = 0;

    /**
     * 移动网络
     */
    private static final int NETWORK_STATE_MOBILE = 1;

    /**
     * 无线网络
     */
    private static final int NETWORK_STATE_WIFI = 2;

    /**
     * Tracks receiver registration so repeated register or unregister calls do nothing. On
     * Android, unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private boolean isRegistered = false;

    public RNDeviceInfo(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public void initialize() {
        super.initialize();
        registerConnectivityReceiver();
        ICoreManagerBase.registerObserver(this);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        unregisterConnectivityReceiver();
        ICoreManagerBase.unregisterObserver(this);
    }

    private void registerConnectivityReceiver() {
        if (!isRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            getReactApplicationContext().registerReceiver(connectivityReceiver, intentFilter);
            isRegistered = true;
        }
    }

    private void unregisterConnectivityReceiver() {
        if (isRegistered) {
            getReactApplicationContext().unregisterReceiver(connectivityReceiver);
            isRegistered = false;
        }
    }

    /**
     * Created with the module, so it already exists when initialize registers it.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifyNetworkStateChanged();
        }
    };

    /**
     * Runs for every connectivity broadcast and reads the current type each time, not the
     * broadcast extras.
     */
    private void notifyNetworkStateChanged() {
        ReactContext reactContext = getReactApplicationContext();
        int networkType = NetworkUtil.getNetworkType(reactContext);
        // Any type not listed below, such as 0 or 5, stays NETWORK_STATE_INVALID.
        int networkState = NETWORK_STATE_INVALID;
        // 2、3、4 为移动网络，1 为 WiFi
        if (networkType == 2
                || networkType == 3
                || networkType == 4) {
            networkState = NETWORK_STATE_MOBILE;
        } else if (networkType == 1) {
            networkState = NETWORK_STATE_WIFI;
        }

        reactContext.getJSModule(RCTNativeAppEventEmitter.class)
                .emit(EVENT_NETWORK_STATE_CHANGED, networkState);
    }

    @ReactMethod
    public void getDeviceInfo(ReadableArray keys, Promise callback) {
        // A null or empty key list rejects instead of resolving an empty map.
        if (keys == null || keys.size() <= 0) {
            callback.reject("error", "获取设备信息失败");
            return;
        }

        WritableMap result = Arguments.createMap();
        for (int i = 0; i < keys.size(); i++) {
            String req = keys.getString(i);
            String data = getDeviceConfig(req);
            // Each key is written under its own name, so a repeated key just overwrites itself.
            // Unknown keys map to "".
            result.putString(req, data);
        }
        callback.resolve(result);
    }

    /**
     * Any setting other than Dev or Product, null included, is reported as "test".
     */
    private String getEnvSetting() {
        EnvUriSetting setting = EnvUriSetting.getUriSetting();
        if (EnvUriSetting.Dev.equals(setting)) {
            return "dev";
        } else if (EnvUriSetting.Product.equals(setting)) {
            return "product";
        } else {
            return "test";
        }
    }

    /**
     * Public, so callers can read one value without the bridge. Each request is matched by exact,
     * case-sensitive string comparison.
     */
    public String getDeviceConfig(String req) {
        String result;
        if ("appId".equals(req)) {
            result = HostStore.instance.getState().getAppId();
        } else if ("env".equals(req)) {
            result = getEnvSetting();
        } else if ("appVersion".equals(req)) {
            result = DeviceInfo.getAppVersion();
        } else if ("systemVersion".equals(req)) {
            result = DeviceInfo.getOsVersion();
        } else if ("deviceName".equals(req)) {
            result = DeviceInfo.getDeviceModel();
        } else if ("deviceId".equals(req)) {
            result = GuidManager.getInstance().getDeviceGuid();
        } else if ("networkStatus".equals(req)) {
            // Numeric codes are turned into strings by concatenation, e.g. code 2 becomes "2".
            result = DeviceInfo.getNetworkTypeCode() + "";
        } else if ("carrier".equals(req)) {
            result = DeviceInfo.getCarrierCode() + "";
        } else if ("carrierName".equals(req)) {
            result = DeviceInfo.getCarrierName();
        } else if ("imei".equals(req)) {
            result = DeviceInfo.getImei();
        } else if ("imsi".equals(req)) {
            result = DeviceInfo.getImsi();
        } else if ("mac".equals(req)) {
            result = DeviceInfo.getMacAddress();
        } else if ("location".equals(req)) {
            result = DeviceInfo.getLocationJson();
        } else if ("channelId".equals(req)) {
            result = ChannelUtil.getChannelId(getReactApplicationContext());
        } else if ("hdid".equals(req)) {
            IHiidoStatisticCore hiidoStatisticCore = ICoreManagerBase
                    .getCore(IHiidoStatisticCore.class);
            // When no statistic core is registered, "hdid" yields "" instead of throwing.
            result = hiidoStatisticCore != null ? hiidoStatisticCore.getHdid()
                    : "";

        } else if ("uuid".equals(req)) {
            // A fresh random UUID is made on every call, so two requests never return the same
            // value.
            result = UUID.randomUUID().toString();
        } else {
            result = "";
        }

        return result;
    }

}
