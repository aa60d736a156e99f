/*
 * Static helpers that read device, network, carrier, app and location details, each through the
 * context held by AppConfig and the utility classes it calls. Two of them turn the network type
 * and the carrier string into fixed numeric codes, and getLocationJson packs a coordinate pair
 * into a JSON string.
 */
package com.yy.mobile.plugin.reactnative.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.DeviceUtil;
import com.yy.mobile.util.NetworkInfoHelper;
import com.yy.mobile.util.NetworkUtil;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.foundation.ILocationCore;
import com.garvato.core.foundation.LocationCache;
import com.garvato.core.im.TaskIDUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拿到设备实例，获取设备信息
 *
 */

public class DeviceInfo {
    /**
     * 获取设备Id
     */
    public static String getDeviceId() {
        return NetworkUtil.getDeviceId(AppConfig.getInstance().getContext());
    }

    /**
     * 获取网络信息
     */
    public static String getNetworkInfo() {
        return NetworkInfoHelper.getInstance(AppConfig.getInstance().getContext()).getNetworkInfo();
    }

    /**
     * 获取设备的系统版本
     */
    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取设备型号
     */
    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 获取手机的网络类型
     * 2G,3G,4G,wifi,未知
     */
    public static int getNetworkTypeCode() {
        // Maps the utility's type: 2, 3 or 4 become 1, 1 becomes 2, and anything else becomes 0.
        // For example, a value of 3 returns 1.
        int netInt = NetworkUtil.getNetworkType(AppConfig.getInstance().getContext());
        int codeTemp;
        switch (netInt) {
            case 2:
                //fall down
            case 3:
                //fall down
            case 4:
                codeTemp = 1;
                break;
            case 1:
                codeTemp = 2;
                break;
            default:
                codeTemp = 0;
        }
        return codeTemp;
    }

    /**
     * @return 1:移动 2:联通 3:电信 65535:未知
     */
    public static int getCarrierCode() {
        // Matching is exact and case-sensitive, so "cmcc" or any other string gives 65535. equals
        // is called on the string itself, so it must not be null.
        String carrierString = NetworkUtil.getCarrier(AppConfig.getInstance().getContext());
        return carrierString.equals("CMCC") ? 1
                : carrierString.equals("UNICOM") ? 2 : carrierString.equals("CTL") ? 3 : 65535;
    }

    public static String getCarrierName() {
        // Uses the same three carrier strings as getCarrierCode and falls back to the unknown
        // label.
        String carrierString = NetworkUtil.getCarrier(AppConfig.getInstance().getContext());
        return carrierString.equals("CMCC") ? "中国移动"
                : carrierString.equals("UNICOM") ? "中国联通" : carrierString.equals("CTL") ? "中国电信" : "未知";
    }

    /**
     * 获取App的渠道
     */
    public static String getAppChannel() {
        return DeviceUtil.getAppChannel(AppConfig.getInstance().getContext());
    }

    /**
     * 获取imei
     */
    public static String getImei() {
        return DeviceUtil.getImei(AppConfig.getInstance().getContext());
    }

    /**
     * 获取mac地址
     */
    public static String getMacAddress() {
        return DeviceUtil.getMacAddress(AppConfig.getInstance().getContext());
    }

    /**
     * 获取App的版本号（versionName）
     */
    public static String getAppVersion() {
        Context context = AppConfig.getInstance().getContext();
        try {
            // Flag 0 asks for no extra package data, since only versionName is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives an empty string rather than an exception.
            return "";
        }
    }

    /**
     * 获取imsi
     */
    public static String getImsi() {
        return DeviceUtil.getImsi(AppConfig.getInstance().getContext());
    }

    public static String getLocationJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            ILocationCore locationCore = ICoreManagerBase.getCore(ILocationCore.class);
            // The last known location is tried first, and only when it is null is a new request
            // made with a fresh task id.
            LocationCache locationCache = locationCore.getLastLocation();
            if (locationCache == null) {
                long requestId = TaskIDUtil.getInstance().generateTaskId();
                locationCache = ICoreManagerBase.getCore(ILocationCore.class).requestLocation(requestId, 3);
            }
            // If both lookups yield null, the result is the empty object "{}".
            if (locationCache != null) {
                // Coordinates are stored as strings, so a longitude of 121.5 becomes "121.5"
                // rather than a JSON number.
                jsonObject.put("longitude", "" + locationCache.longitude);
                jsonObject.put("latitude", "" + locationCache.latitude);
            }
        } catch (JSONException e) {
            // On a JSON failure the error is only printed, and whatever was put so far is still
            // returned.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
