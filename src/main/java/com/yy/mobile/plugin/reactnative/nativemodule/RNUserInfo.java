/*
 * Exposes the signed-in user's login state and cached profile to React Native JavaScript. It does
 * this in two ways: promise-returning methods that JS calls, and events pushed to JS. Promise
 * calls read from LoginUtil and the user core's cache. IAuthClient callbacks, active only between
 * initialize and onCatalystInstanceDestroy, turn login changes into emitted events. getLoginState
 * and onLoginStateChange share integer state codes 0 to 5, and account events carry a uid as a
 * number, or 0 on logout.
 */
package com.yy.mobile.plugin.reactnative.nativemodule;

import android.support.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;
import com.yy.mobile.bizmodel.login.LoginStateType;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.bizmodel.login.ThirdType;
import com.yy.mobile.model.store.HostStore;
import com.garvato.core.CoreError;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.auth.AccountInfo;
import com.garvato.core.auth.DynamicAuth;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.user.Gender;
import com.garvato.core.user.IUserCore;
import com.garvato.core.user.UserInfo;

import java.util.List;

public class RNUserInfo extends ReactContextBaseJavaModule implements IAuthClient {
    private static final String REACT_CLASS = "RNUserInfo";


    /**
     * Codes sent to JS in place of LoginStateType; 0 remains for any enum constant the switches do
     * not map.
     */
    private static final int LOGIN_STATE_UNKNOWN = 0;
    private static final int LOGIN_STATE_DISCONNECT = 1;
    private static final int LOGIN_STATE_CONNECTING = 2;
    private static final int LOGIN_STATE_LOGGING_IN = 3;
    private static final int LOGIN_STATE_LOGGED_IN = 4;
    private static final int LOGIN_STATE_FAILED = 5;


    /**
     * Names JS subscribes to; the account event is emitted on login success, account switch and
     * logout.
     */
    private static final String EVENT_LOGIN_STATE_CHANGED = "RNEventLoginStateChanged";
    private static final String EVENT_ACCOUNT_CHANGED = "RNEventLoginAccountChanged";

    private HostStore store = HostStore.INSTANCE;

    public RNUserInfo(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JS reaches this module under this name through NativeModules.
        return REACT_CLASS;
    }

    @Override
    public void initialize() {
        super.initialize();
        // Registering makes the auth callbacks below reach this module; the matching removal on
        // teardown stops the core from calling into a destroyed JS context.
        ICoreManagerBase.addClient(this);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        ICoreManagerBase.removeClient(this);
    }


    /**
     * 获取当前登录状态
     */
    @ReactMethod
    public void getLoginState(Promise promise) {
        LoginStateType state = LoginUtil.getLoginState();
        // A null state rejects rather than resolving 0, so JS can tell a lookup failure from an
        // unmapped state.
        if (state == null) {
            promise.reject("10002", "获取登录状态失败!");
            return;
        }
        // For example, Logining resolves 3, and a constant missing from the switch resolves 0.
        int stateInRN = LOGIN_STATE_UNKNOWN;
        switch (state) {
            case Connecting:
                stateInRN = LOGIN_STATE_CONNECTING;
                break;
            case Disconnect:
                stateInRN = LOGIN_STATE_DISCONNECT;
                break;
            case Failed:
                stateInRN = LOGIN_STATE_FAILED;
                break;
            case Logined:
                stateInRN = LOGIN_STATE_LOGGED_IN;
                break;
            case Logining:
                stateInRN = LOGIN_STATE_LOGGING_IN;
                break;
        }
        promise.resolve(stateInRN);
    }


    /**
     * 获取是否已经登陆
     */
    @ReactMethod
    public void isLogined(Promise promise) {
        promise.resolve(LoginUtil.isLogined());
    }

    @ReactMethod
    public void getUserId(Promise promise) {
        // Widened to double because the bridge has no long type; uids stay exact up to 2^53.
        double userId = LoginUtil.getUid();
        promise.resolve(userId);
    }

    @ReactMethod
    public void getUserInfo(Promise promise) {
        long uid = LoginUtil.getUid();
        // The static helper returns null when the user core is unavailable or the uid has no
        // cached entry, and either case rejects.
        WritableMap userInMap = getUserInfo(uid);
        if (userInMap != null) {
            promise.resolve(userInMap);
        } else {
            promise.reject("error", "获取用户信息失败");
        }
    }

    @ReactMethod
    public void getYYId(Promise promise) {
        long uid = LoginUtil.getUid();
        UserInfo userInfo = ICoreManagerBase.getUserCore().getCachedUserInfo(uid);
        if (userInfo != null) {
            // Boxed as Double for the same reason as the uid.
            promise.resolve(Double.valueOf(userInfo.yyId));
        } else {
            promise.reject("error", "获取用户yyId失败");
        }
    }

    /**
     * Reads only the cached entry and never requests one, so a uid not yet loaded yields null
     * rather than a partial map.
     */
    public static WritableMap getUserInfo(long uid) {
        IUserCore userCore = ICoreManagerBase.getCore(IUserCore.class);
        if (userCore == null) {
            return null;
        }

        UserInfo currentUserInfo = userCore.getCachedUserInfo(uid);
        if (currentUserInfo == null) {
            return null;
        }

        WritableMap userMap = Arguments.createMap();
        userMap.putDouble("userId", currentUserInfo.userId);
        userMap.putDouble("yyId", currentUserInfo.yyId);
        userMap.putString("nickName", currentUserInfo.nickName);
        userMap.putString("signature", currentUserInfo.signature);
        // A null gender is sent as the ordinal of Gender.Unknown; ordinals follow declaration
        // order, so reordering Gender changes the numbers JS receives.
        userMap.putInt("gender", (currentUserInfo.gender != null ? currentUserInfo.gender : Gender.Unknown).ordinal());
        userMap.putInt("iconIndex", currentUserInfo.iconIndex);
        userMap.putString("iconUrl", currentUserInfo.iconUrl);
        userMap.putString("iconUrl_100_100", currentUserInfo.iconUrl_100_100);
        userMap.putString("iconUrl_144_144", currentUserInfo.iconUrl_144_144);
        userMap.putString("iconUrl_640_640", currentUserInfo.iconUrl_640_640);
        userMap.putInt("credits", currentUserInfo.credits);
        userMap.putInt("flowerNumber", currentUserInfo.flowerNum);
        // Sent as the string form of the field, so JS receives text, not a number.
        userMap.putString("birthday", String.valueOf(currentUserInfo.birthday));
        userMap.putInt("area", currentUserInfo.area);
        userMap.putInt("province", currentUserInfo.province);
        userMap.putInt("city", currentUserInfo.city);
        userMap.putString("description", currentUserInfo.description);
        userMap.putDouble("updateTime", currentUserInfo.updateTime);
        // A null onlineDevice is reported as the ordinal of Mobile.
        userMap.putInt("onlineDevice", (currentUserInfo.onlineDevice != null ? currentUserInfo.onlineDevice : UserInfo.OnlineDevice.Mobile).ordinal());
        // Taken from a static field of EntIdentity.UserNobleInfo, not from currentUserInfo, so it
        // does not vary with uid.
        userMap.putInt("nobelLevel", EntIdentity.UserNobleInfo.nobleLevel);
        userMap.putString("stageName", currentUserInfo.reserve1);

        return userMap;
    }


    /**
     * native 向 RN 发送事件
     */
    private void emitEvent(String eventName, Object data) {
        // Goes through the RCTNativeAppEventEmitter JS module, so JS listeners registered under
        // eventName receive data.
        getReactApplicationContext().getJSModule(RCTNativeAppEventEmitter.class).emit(eventName, data);
    }

    /**
     * 登录状态变化
     */
    @Override
    public void onLoginStateChange(LoginStateType state) {
        int stateInRN = LOGIN_STATE_UNKNOWN;
        // Same mapping as getLoginState; both switches must change together or events and queries
        // will disagree.
        switch (state) {
            case Connecting:
                stateInRN = LOGIN_STATE_CONNECTING;
                break;
            case Disconnect:
                stateInRN = LOGIN_STATE_DISCONNECT;
                break;
            case Failed:
                stateInRN = LOGIN_STATE_FAILED;
                break;
            case Logined:
                stateInRN = LOGIN_STATE_LOGGED_IN;
                break;
            case Logining:
                stateInRN = LOGIN_STATE_LOGGING_IN;
                break;
        }
        emitEvent(EVENT_LOGIN_STATE_CHANGED, stateInRN);
    }

    @Override
    public void onLoginSucceed(long uid) {
        // Double keeps the uid's type matching getUserId's result.
        emitEvent(EVENT_ACCOUNT_CHANGED, Double.valueOf(uid));
    }

    /**
     * The empty callbacks from here on satisfy IAuthClient and send nothing to JS.
     */
    @Override
    public void onLoginFail(CoreError error, ThirdType thirdType) {

    }

    @Override
    public void onRefreshPicCode(boolean b, String s, int i, String s1, boolean b1) {

    }

    @Override
    public void onDynamicToken(DynamicAuth dynamicAuth) {

    }

    @Override
    public void onDynamicTokenErr(CoreError coreError) {

    }

    @Override
    public void onCheckMobileRegister(boolean b, int i, String s) {

    }

    @Override
    public void onSmsUpNotReceived() {

    }

    @Override
    public void onSmsCodeDown(int i, int i1, String s, @Nullable DynamicAuth dynamicAuth, boolean b) {

    }

    @Override
    public void onVerifySmsCode(boolean b, int i, String s) {

    }

    @Override
    public void onLoginAccountOnAnonymous(boolean b) {

    }

    @Override
    public void onLoginFailSessionEnd(CoreError coreError) {

    }

    @Override
    public void onLoginSucceedFrom(long l, String s) {

    }

    @Override
    public void onLoginAccountChanged(long old, long newUid) {
        // Only the new uid reaches JS; the previous one is discarded.
        emitEvent(EVENT_ACCOUNT_CHANGED, Double.valueOf(newUid));
    }

    @Override
    public void onRequestAllAccounts(List<AccountInfo> list, CoreError coreError) {

    }

    @Override
    public void onLogout() {
        // 0 tells JS that no account is signed in; it is sent as an Integer, unlike the Double
        // uids.
        emitEvent(EVENT_ACCOUNT_CHANGED, 0);
    }

    @Override
    public void onKickOff(byte[] bytes, int i) {

    }
}
