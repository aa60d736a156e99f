/*
 * Bridges channel operations between React Native JavaScript and the host's core managers and
 * live/media SDK wrappers, in both directions. JS calls arrive as @ReactMethod methods: some
 * settle a Promise, others fire and forget. Joining and quitting are posted to the UI thread, and
 * the join promise settles before the join finishes; the outcome arrives later as an
 * RNEventJoinChannelResult event. initialize() must run before any event goes out: it caches the
 * event emitter, registers this module as a core client so the @CoreEvent methods get called, and
 * installs the service data listener. onCatalystInstanceDestroy undoes both registrations. Numeric
 * ids cross the bridge as doubles.
 */
package com.yy.mobile.plugin.reactnative.nativemodule;

import android.text.TextUtils;
import android.util.Base64;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;
import com.yy.mobile.sdkwrapper.servicespi.ServiceDataListener;
import com.yy.mobile.sdkwrapper.yylive.LiveSdkManager;
import com.yy.mobile.sdkwrapper.yylive.media.MediaManager;
import com.yy.mobile.sdkwrapper.yylive.utils.SvcDataUtils;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.message.TextChatMessage;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.basechannel.IChannelLinkCore;
import com.garvato.core.basechannel.SessOnText;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.ChannelUserInfo;
import com.garvato.core.gift.GiftConfigType;
import com.garvato.core.mobilelive.ILivePluginCore;

import java.util.HashMap;
import java.util.Map;

/**
 * 与频道相关操作接口
 */
public class RNChannel extends ReactContextBaseJavaModule {
    private static final String REACT_CLASS = "RNChannel";
    private static final String EVENT_CHAT_TEXT = "RNEventChatText";
    private static final String EVENT_JOIN_CHANNEL_RESULT = "RNEventJoinChannelResult";
    //用户信息更新通知事件
    private static final String EVENT_CHANNEL_USER_INFO_CHANGED = "RNEventChannelUserInfoChanged";
    private static final String EVENT_SVC_DATA = "RNEventSvcData";
    /**
     * Assigned in initialize() and null before then; every event method except
     * onRequestJoinChannelError emits through this cached emitter.
     */
    private RCTNativeAppEventEmitter mEventEmitter;

    public RNChannel(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public void initialize() {
        super.initialize();
        mEventEmitter = getReactApplicationContext().getJSModule(RCTNativeAppEventEmitter.class);
        // As in RNEvent: the @CoreEvent handlers below receive core events while registered.
        ICoreManagerBase.addClient(this);
        SvcDataUtils.setServiceDataListener(dataReceiveListener);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Undoes both registrations made in initialize(), so a destroyed React context gets no
        // further core events or service data callbacks.
        ICoreManagerBase.removeClient(this);
        SvcDataUtils.setServiceDataListener(null);
    }

    /**
     * Only null rejects, with code 10000; any non-null value resolves, including 0.0. For example,
     * getChannelTopMicUid called outside a channel leaves its value null and lands in the
     * rejection.
     */
    private void resolveOrReject(Promise promise, Object object) {
        if (object != null) {
            promise.resolve(object);
        } else {
            promise.reject("10000", "返回数据为空!");
        }
    }


    /**
     * 加入房间
     *
     * @param param       拓展信息，必须包含topSid subSid字段值
     */
    @ReactMethod
    public void joinChannel(ReadableMap param, Promise promiseBack) {
        if (null == param) {
            promiseBack.reject("10000", "参数字典不能为空");
            return;
        }
        // A null map rejects with 10000 above; a map lacking either topSid or subSid rejects here
        // with 10001. Both checks run before any work is posted.
        if (!(param.hasKey("topSid") && param.hasKey("subSid"))) {
            promiseBack.reject("10001", "参数字典必须包含topSid和subSid字段值");


            return;
        }
        // JS numbers arrive as doubles and the cast truncates any fraction, so 123.9 becomes 123.
        final long topSid = (long) param.getDouble("topSid");
        final long subSid = (long) param.getDouble("subSid");
        // Optional keys fall back to false or null: an absent multiKick means false, and absent
        // appKey, appToken, templateId or from are passed on as null. appKey and appToken become
        // bytes through String.getBytes() with the platform default charset.
        final boolean multiKick = param.hasKey("multiKick") && param.getBoolean("multiKick");
        final byte[] appKey = param.hasKey("appKey") ? param.getString("appKey").getBytes() : null;
        final byte[] appToken = param.hasKey("appToken") ? param.getString("appToken").getBytes() : null;
        final String templateId = param.hasKey("templateId") ? param.getString("templateId") : null;
        final String from = param.hasKey("from") ? param.getString("from") : null;
        final HashMap<String, String> extendInfo;
        // Every extendInfo value is read with getString, and the map is fully built on the calling
        // thread before the runnable captures it.
        if (param.hasKey("extendInfo")) {
            extendInfo = new HashMap<>();
            final ReadableMap infoMap = param.getMap("extendInfo");
            ReadableMapKeySetIterator kIterator = infoMap.keySetIterator();
            while (kIterator.hasNextKey()) {
                String k = kIterator.nextKey();
                extendInfo.put(k, infoMap.getString(k));
            }
        } else {
            extendInfo = null;
        }

        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IChannelLinkCore channelCore = ICoreManagerBase.getCore(IChannelLinkCore.class);
                channelCore.joinChannel(topSid, subSid, multiKick, appKey, appToken, templateId, from, extendInfo);
            }
        });
        // Resolves true straight after posting the runnable, so true only means the join was
        // queued. Success or failure reaches JS later as an RNEventJoinChannelResult event.
        promiseBack.resolve(true);
    }

    /**
     * 退出房间
     */
    @ReactMethod
    public void quitChannel() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ICoreManagerBase.getCore(IChannelLinkCore.class).quitChannel();
            }
        });
    }

    /**
     * Recursive. Each subchannel is converted through this same method into the subChannelList
     * array, which is always present and left empty when the source list is null. channelType and
     * channelMode are sent as enum ordinals and left out when null, so reordering those enums
     * changes the numbers JS receives.
     */
    private static WritableMap channelInfoToMap(ChannelInfo channelInfo) {
        if (channelInfo == null) {
            return null;
        }
        WritableMap result = Arguments.createMap();
        result.putString("id", channelInfo.id);
        result.putDouble("topASid", channelInfo.topASid);
        result.putDouble("topSid", channelInfo.topSid);
        result.putDouble("subSid", channelInfo.subSid);
        result.putString("channelTopName", channelInfo.channelTopName);
        result.putString("channelLogo", channelInfo.channelLogo);
        result.putString("channelName", channelInfo.channelName);
        result.putDouble("parentSid", channelInfo.parentSid);
        if (null != channelInfo.channelType) {
            result.putInt("channelType", channelInfo.channelType.ordinal());
        }
        if (null != channelInfo.channelMode) {
            result.putInt("channelMode", channelInfo.channelMode.ordinal());
        }
        result.putBoolean("hasPassWord", channelInfo.hasPassWord);
        result.putBoolean("isRootChannel", channelInfo.isRootChannel);
        result.putInt("onlineCount", channelInfo.onlineCount);
        result.putDouble("order", channelInfo.order);
        result.putString("templateId", channelInfo.templateid);
        WritableArray pushArray = Arguments.createArray();
        if (channelInfo.subChannelList != null) {
            for (ChannelInfo v : channelInfo.subChannelList) {
                pushArray.pushMap(channelInfoToMap(v));
            }
        }
        result.putArray("subChannelList", pushArray);
        result.putBoolean("forbidGuestSendUrl", channelInfo.forbidGuestSendUrl);
        result.putBoolean("forbidMemberSendUrl", channelInfo.forbidMemberSendUrl);
        result.putBoolean("isGuestLimited", channelInfo.isGuestLimited);
        result.putBoolean("guestJoinMaixu", channelInfo.guestJoinMaixu);
        result.putDouble("guestWaitingTime", channelInfo.guestWaitingTime);
        result.putInt("guestMaxLength", channelInfo.guestMaxLength);
        result.putBoolean("forbidGuestVoice", channelInfo.forbidGuestVoice);
        result.putBoolean("isTxtLimit", channelInfo.isTxtLimit);
        result.putDouble("txtLimitTime", channelInfo.txtLimitTime);
        return result;
    }

    /**
     * 获取频道信息
     */
    @ReactMethod
    public void getChannelInfo(Promise promiseBack) {
        IChannelLinkCore channelLinkCore = ICoreManagerBase.getChannelLinkCore();
        // Resolves for any state other than No_Channel. If getCurrentChannelInfo returns null
        // there, channelInfoToMap returns null and the promise resolves with null rather than
        // rejecting.
        if (channelLinkCore != null && channelLinkCore.getChannelState() != ChannelState.No_Channel) {
            ChannelInfo channelInfo = channelLinkCore.getCurrentChannelInfo();
            WritableMap result = channelInfoToMap(channelInfo);
            promiseBack.resolve(result);
        } else {
            promiseBack.reject("10002", "当前无频道信息!");
        }
    }


    @ReactMethod
    public void getChannelTopASid(Promise promise) {
        // This getter and the next three follow one pattern: a value only while the state is
        // In_Channel, otherwise null and a rejection with 10000 from resolveOrReject.
        Double value = null;
        if (ICoreManagerBase.getChannelLinkCore().getChannelState() == ChannelState.In_Channel) {
            ChannelInfo info = ICoreManagerBase.getChannelLinkCore().getCurrentChannelInfo();
            if (info != null) {
                value = (double) info.topASid;
            }
        }
        resolveOrReject(promise, value);
    }

    @ReactMethod
    public void getChannelTopSid(Promise promise) {
        Double value = null;
        if (ICoreManagerBase.getChannelLinkCore().getChannelState() == ChannelState.In_Channel) {
            ChannelInfo info = ICoreManagerBase.getChannelLinkCore().getCurrentChannelInfo();
            if (info != null) {
                value = (double) info.topSid;
            }
        }
        resolveOrReject(promise, value);
    }

    @ReactMethod
    public void getChannelSubSid(Promise promise) {
        Double value = null;
        if (ICoreManagerBase.getChannelLinkCore().getChannelState() == ChannelState.In_Channel) {
            ChannelInfo info = ICoreManagerBase.getChannelLinkCore().getCurrentChannelInfo();
            if (info != null) {
                value = (double) info.subSid;
            }
        }
        resolveOrReject(promise, value);
    }

    @ReactMethod
    public void getChannelTopMicUid(Promise promise) {
        Double value = null;
        if (ICoreManagerBase.getChannelLinkCore().getChannelState() == ChannelState.In_Channel) {
            value = (double) ICoreManagerBase.getChannelLinkCore().getTopMicUid();
        }
        resolveOrReject(promise, value);
    }

    /**
     * Every key except appId must be a decimal integer string. Integer.valueOf throws on anything
     * else; the catch swallows it and setConfigs is never reached, so JS gets no sign of failure.
     * Booleans map to 1 or 0 and other values are read with getInt. For example
     * {"appId":5,"12":true,"30":200} gives appId 5 and configs {12=1, 30=200}.
     */
    @ReactMethod
    public void configChannel(ReadableMap param) {
        try {
            Map<Integer, Integer> configs = new HashMap<>();
            ReadableMapKeySetIterator keySetIterator = param.keySetIterator();
            while (keySetIterator.hasNextKey()) {
                String key = keySetIterator.nextKey();
                // appId 不是配置项，单独读取
                if ("appId".equals(key)) {
                    continue;
                }
                if (param.getType(key) == ReadableType.Boolean) {
                    configs.put(Integer.valueOf(key), param.getBoolean(key) ? 1 : 0);
                } else {
                    configs.put(Integer.valueOf(key), param.getInt(key));
                }
            }
            // appId is optional and defaults to 0.
            int appId = 0;
            if (param.hasKey("appId")) {
                appId = param.getInt("appId");
            }
            MediaManager.Companion.getInstance().setConfigs(appId, configs);
        } catch (Exception e) {
            // 配置无效时忽略
        }
    }

    @ReactMethod
    public void isMicOpened(Promise promise) {
        // Resolves directly with the boolean from MediaManager and never rejects.
        promise.resolve(MediaManager.Companion.getInstance().isMicOpened());
    }

    @ReactMethod
    public void openMic() {
        MediaManager.Companion.getInstance().openMic();
    }

    @ReactMethod
    public void closeMic() {
        MediaManager.Companion.getInstance().closeMic();
    }

    @ReactMethod
    public void enableCaptureVolumeDisplay(ReadableMap param) {
        boolean enabled = param.getBoolean("enabled");
        MediaManager.Companion.getInstance().enableCaptureVolumeDisplay(enabled);
    }
    /**
     * 发送聊天信息
     */
    @ReactMethod
    public void sendChatText(String text) {
        // A null or empty text is dropped without any feedback to JS.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        LiveSdkManager sdkManager = LiveSdkManager.Companion.getInstance();
        // The target channel is whatever LiveSdkManager currently reports, not a value passed in
        // from JS.
        long topSid = sdkManager.getSid();
        long subSid = sdkManager.getSubSid();

        // The length passed is text.length(), the count of UTF-16 chars, not of encoded bytes.
        sdkManager.sendMessage(new TextChatMessage(31, topSid, subSid, text.length(), text), null);
    }

    @ReactMethod
    public void sendGift(int giftId, double giftNum, int bulletScreenId, Promise promise) {
        try {
            // giftNum arrives as a double and is truncated to a whole count, so 2.7 gifts become
            // 2.
            long giftCount = (long) giftNum;
            ILivePluginCore livePluginCore = ICoreManagerBase.getCore(ILivePluginCore.class);
            if (livePluginCore != null) {
                // The gift's configured type decides the call: FreeGift goes to sendFreeGift and
                // every other type to sendPaidGift. Any exception thrown in this block rejects
                // with code 10001 and no message.
                if (GiftConfigType.FreeGift == livePluginCore.getGiftConfig(giftId).getType()) {
                    livePluginCore.sendFreeGift(giftId, giftCount, bulletScreenId);
                } else {
                    livePluginCore.sendPaidGift(giftId, giftCount, bulletScreenId, 0);
                }
                promise.resolve(true);
            } else {
                promise.reject("10000", "ILivePluginCore 为空!");
            }
        } catch (Exception e) {
            promise.reject("10001");
        }
    }

    /**
     * 订阅appid数据
     * @param appIds 订阅的appid
     */
    @ReactMethod
    public void subscribeApps(ReadableArray appIds, Promise promise) {
        try {
            // A null appIds rejects with "10000".
            if (appIds != null) {
                // Each element is read with getInt into a plain int array. A non-numeric element
                // throws, and the catch rejects with 10001 and the exception's message.
                int[] ids = new int[appIds.size()];
                for (int i = 0; i < appIds.size(); i++) {
                    ids[i] = appIds.getInt(i);
                }
                SvcDataUtils.subscribeApps(ids);
                promise.resolve(true);
            } else {
                promise.reject("10000", "appIds 不能为空");
            }
        } catch (Exception e) {
            promise.reject("10001", e.getMessage());
        }
    }

    /**
     * 发送信息到服务器
     * @param param  "appId":0  //App id
     *               "sid":0 //Top Sid
     *               "ssid":0 //sub Sid，可选
     *               "data":"" //Base64编码的数据
     */
    @ReactMethod
    public void sendData(ReadableMap param, Promise promise) {
        // A missing appId, sid or data key, or data that is not valid Base64, throws; the catch
        // then rejects with 10001 and the exception message. ssid defaults to 0, and the promise
        // resolves true only after SvcDataUtils.sendData returns.
        try {
            int appId = param.getInt("appId");
            long topSid = (long) param.getDouble("sid");
            long subSid = 0;
            if (param.hasKey("ssid")) {
                subSid = (long) param.getDouble("ssid");
            }
            byte[] data = Base64.decode(param.getString("data"), Base64.DEFAULT);
            SvcDataUtils.sendData(data, appId, topSid, subSid);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("10001", e.getMessage());
        }
    }


    /**
     * Handed to the host's service data in initialize(); data for subscribed apps reaches JS.
     */
    private ServiceDataListener dataReceiveListener = new ServiceDataListener() {

        // Service events carry no data for JS and are ignored.
        @Override
        public void onServiceEvent(int appId) {

        }

        @Override
        public void onDataReceived(int appId, byte[] data) {
            WritableMap params = Arguments.createMap();
            params.putInt("appId", appId);
            // Base64.DEFAULT wraps its output with line breaks, so the JS side must decode data
            // that contains newlines.
            params.putString("data", Base64.encodeToString(data, Base64.DEFAULT));
            mEventEmitter.emit(EVENT_SVC_DATA, params);
        }
    };

    /**
     * Forwards each chat text from the current channel to JS as RNEventChatText, with sid and uid
     * sent as doubles.
     */
    @CoreEvent(coreClientClass = IChannelLinkClient.class)
    public void updateCurrentChannelMessage(SessOnText message) {
        WritableMap params = Arguments.createMap();
        params.putDouble("sid", message.sid);
        params.putDouble("uid", message.uid);
        params.putString("nick", message.nick);
        params.putString("text", message.text);
        mEventEmitter.emit(EVENT_CHAT_TEXT, params);
    }

    //加入频道成功
    @CoreEvent(coreClientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo info) {
        // On success the payload is the channel map; on failure the same event name carries plain
        // false, so JS must tell a map from false.
        mEventEmitter.emit(EVENT_JOIN_CHANNEL_RESULT, channelInfoToMap(info));
    }

    //加入频道失败
    @CoreEvent(coreClientClass = IChannelLinkClient.class)
    public void onRequestJoinChannelError(ChannelInfo info, CoreError error) {
        // Fetches the emitter again from the context instead of using the cached mEventEmitter;
        // the info and error arguments are not forwarded.
        getReactApplicationContext().getJSModule(RCTNativeAppEventEmitter.class).emit(EVENT_JOIN_CHANNEL_RESULT, false);
    }

    //频道用户信息变化
    @CoreEvent(coreClientClass = IChannelLinkClient.class)
    public void onChangeCurrentChannelUserInfo(ChannelUserInfo channelUserInfo) {
        // Sent as RNEventChannelUserInfoChanged, with userId as a double and gender as an int.
        WritableMap params = Arguments.createMap();
        params.putDouble("userId", channelUserInfo.userId);
        params.putString("name", channelUserInfo.name);
        params.putInt("gender", channelUserInfo.gender);
        params.putString("sign", channelUserInfo.sign);
        mEventEmitter.emit(EVENT_CHANNEL_USER_INFO_CHANGED, params);
    }


}
