/*
 * Checks the React Native user and device native modules against the values and events JavaScript
 * would get. Each test takes a module from the inherited context and sets up fake login state,
 * core answers or Android services. It then calls the module with TestPromise receivers and
 * compares the resolved values, the rejection codes or the emitter calls that TestHost.js()
 * returns. Changes to the global login user are paired with a reset entry that puts uid 0 and
 * Disconnect back.
 */
package com.yy.mobile.plugin.reactnative.nativemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.user.IUserCore;
import com.garvato.core.user.UserInfo;
import com.yy.mobile.bizmodel.login.LoginStateType;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.plugin.reactnative.PluginEntryPoint;
import com.yy.mobile.plugin.reactnative.TestHost;
import com.yy.mobile.plugin.reactnative.TestHost.TestPromise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UserDeviceModulesTest extends ModuleTestBase {

    @Test
    public void loginStateMapsToJsNumbers() {
        RNUserInfo user = context.getNativeModule(RNUserInfo.class);
        // The reset is queued before the first change, so it is already registered if a later
        // assertion fails.
        resets.add(() -> LoginUtil.setUser(0, LoginStateType.Disconnect));
        // The array order matches the numbers JS gets: index i resolves to i + 1. Disconnect gives
        // 1, Logining gives 3 and Failed gives 5, and authEventsReachJs expects the same 3 for
        // Logining.
        LoginStateType[] states = {LoginStateType.Disconnect, LoginStateType.Connecting, LoginStateType.Logining,
                LoginStateType.Logined, LoginStateType.Failed};
        for (int i = 0; i < states.length; i++) {
            LoginUtil.setUser(8, states[i]);
            TestPromise state = new TestPromise();
            TestPromise logined = new TestPromise();
            user.getLoginState(state);
            user.isLogined(logined);
            assertEquals(i + 1, state.value);
            // isLogined is true for Logined only; the four other states resolve false.
            assertEquals(states[i] == LoginStateType.Logined, logined.value);
        }
        TestPromise uid = new TestPromise();
        user.getUserId(uid);
        // The last loop pass left uid 8 in state Failed, so the uid is read whatever the login
        // state is, and it crosses to JS as the double 8.0.
        assertEquals(8.0, uid.value);
    }

    @Test
    public void userInfoAndYyIdFromUserCoreCache() {
        RNUserInfo user = context.getNativeModule(RNUserInfo.class);
        resets.add(() -> LoginUtil.setUser(0, LoginStateType.Disconnect));
        LoginUtil.setUser(8, LoginStateType.Logined);
        // No IUserCore answer is registered yet, so getUserInfo rejects with code "error" even
        // though the user is logged in.
        TestPromise noCore = new TestPromise();
        user.getUserInfo(noCore);
        assertEquals("error", noCore.code);

        UserInfo info = new UserInfo();
        info.userId = 8;
        info.yyId = 88;
        info.nickName = "nick";
        info.reserve1 = "stage";
        // a[0] is the uid argument. Only uid 8 gets the profile and any other uid gets null, which
        // the last block of the test relies on.
        core(IUserCore.class, "getCachedUserInfo", (java.util.function.Function<Object[], Object>) a ->
                (Long) a[0] == 8 ? info : null);
        TestPromise profile = new TestPromise();
        TestPromise yyId = new TestPromise();
        user.getUserInfo(profile);
        user.getYYId(yyId);
        String map = String.valueOf(profile.value);
        // Numeric fields arrive as doubles (8.0, 88.0). The prefix fixes the order of the first
        // three fields, and the suffix shows reserve1 leaves as stageName.
        assertTrue(map, map.startsWith("{userId=8.0, yyId=88.0, nickName=nick,"));
        assertTrue(map, map.contains("gender=0,") && map.endsWith("stageName=stage}"));
        assertEquals(88.0, yyId.value);

        // The core answers null for uid 9, so getUserInfo and getYYId both reject with "error".
        LoginUtil.setUser(9, LoginStateType.Logined);
        TestPromise notCached = new TestPromise();
        TestPromise noYyId = new TestPromise();
        user.getUserInfo(notCached);
        user.getYYId(noYyId);
        assertEquals("error", notCached.code);
        assertEquals("error", noYyId.code);
    }

    @Test
    public void authEventsReachJs() {
        ICoreManagerBase.notifyClients(IAuthClient.class, "onLoginStateChange", LoginStateType.Logining);
        ICoreManagerBase.notifyClients(IAuthClient.class, "onLoginSucceed", 5L);
        ICoreManagerBase.notifyClients(IAuthClient.class, "onLoginAccountChanged", 5L, 6L);
        ICoreManagerBase.notifyClients(IAuthClient.class, "onLogout");
        // The four notifications give four events: Logining maps to 3, onLoginSucceed(5) emits
        // 5.0, onLoginAccountChanged(5, 6) emits only the new uid 6.0, and onLogout emits 0.
        assertEquals(Arrays.asList("RCTNativeAppEventEmitter.emit(RNEventLoginStateChanged, 3)",
                "RCTNativeAppEventEmitter.emit(RNEventLoginAccountChanged, 5.0)",
                "RCTNativeAppEventEmitter.emit(RNEventLoginAccountChanged, 6.0)",
                "RCTNativeAppEventEmitter.emit(RNEventLoginAccountChanged, 0)"), TestHost.js());
    }

    @Test
    public void deviceInfoAnswersRequestedKeys() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the module is made, so the imei key can resolve to the
        // device id set on the next line.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("imei-1");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("02:00:00:00:00:01");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        RNDeviceInfo device = context.getNativeModule(RNDeviceInfo.class);

        WritableArray keys = Arguments.createArray();
        // "other" is not a known key and is expected back with an empty value. Keys come back in
        // the order they were requested.
        for (String key : new String[] {"appVersion", "imei", "mac", "env", "other"}) keys.pushString(key);
        TestPromise info = new TestPromise();
        device.getDeviceInfo(keys, info);
        assertEquals("{appVersion=87.0.0, imei=imei-1, mac=02:00:00:00:00:01, env=product, other=}",
                String.valueOf(info.value));

        TestPromise empty = new TestPromise();
        // An empty key list rejects with "error" instead of resolving an empty map.
        device.getDeviceInfo(Arguments.createArray(), empty);
        assertEquals("error", empty.code);
    }

    @Test
    public void connectivityBroadcastEmitsNetworkStateWhileRegistered() {
        Application app = RuntimeEnvironment.getApplication();
        // A connected Wi-Fi network is expected to be reported to JS as 2.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered through the main looper, so it must be idled before the emitted
        // events are read.
        TestHost.idle();
        assertEquals(Arrays.asList("RCTNativeAppEventEmitter.emit(RNEventNetworkStateChanged, 2)"), TestHost.js());

        // After terminate the receiver must be gone. The log is cleared first, so the empty-list
        // check sees only what the second broadcast causes.
        PluginEntryPoint.INSTANCE.terminate(null);
        ShadowLog.clear();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestHost.idle();
        assertEquals(Collections.emptyList(), TestHost.js());
    }
}
