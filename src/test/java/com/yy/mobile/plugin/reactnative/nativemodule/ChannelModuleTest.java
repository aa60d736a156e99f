/*
 * Exercises the channel native module against recording fakes. Each test registers a fake core
 * through the base helpers, calls module methods with a promise made by call, and checks the
 * promise outcome or the recorded host calls. Work the module posts to the UI thread only appears
 * in calls after TestHost.idle(), so several tests first assert an empty record. Singleton SDK
 * wrappers keep their state between tests, so tests that change them push undo steps onto resets.
 * The last test sends host notifications and reads the resulting JavaScript emits from
 * TestHost.js().
 */
package com.yy.mobile.plugin.reactnative.nativemodule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.garvato.core.CoreError;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.basechannel.IChannelLinkCore;
import com.garvato.core.basechannel.SessOnText;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.ChannelUserInfo;
import com.garvato.core.gift.GiftConfig;
import com.garvato.core.gift.GiftConfigType;
import com.garvato.core.message.TextChatMessage;
import com.garvato.core.mobilelive.ILivePluginCore;
import com.yy.mobile.plugin.reactnative.PluginEntryPoint;
import com.yy.mobile.plugin.reactnative.TestHost;
import com.yy.mobile.plugin.reactnative.TestHost.TestPromise;
import com.yy.mobile.sdkwrapper.yylive.LiveSdkManager;
import com.yy.mobile.sdkwrapper.yylive.media.MediaManager;
import com.yy.mobile.sdkwrapper.yylive.utils.SvcDataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class ChannelModuleTest extends ModuleTestBase {
    private RNChannel channel;

    @Before
    public void setUp() {
        // JUnit runs the base class's startPlugin before this method, so context is already live
        // here.
        channel = context.getNativeModule(RNChannel.class);
    }

    /**
     * Fixture channel used both as the getCurrentChannelInfo answer and as a host-event payload.
     * The bridge reports its ids as doubles, so topASid 7 comes back as 7.0.
     */
    private static ChannelInfo info() {
        ChannelInfo info = new ChannelInfo();
        info.topASid = 7;
        info.topSid = 1;
        info.subSid = 2;
        info.channelName = "room";
        return info;
    }

    /**
     * Makes a fresh promise, lets the lambda pass it to the module, and returns it so the test can
     * read value or code. A promise the module settles later still reads as unsettled here.
     */
    private TestPromise call(Consumer<TestPromise> method) {
        TestPromise promise = new TestPromise();
        method.accept(promise);
        return promise;
    }

    @Test
    public void joinAndQuitReachChannelCoreOnUiThread() {
        // A fake core with no answers, so every call on it is only recorded.
        core(IChannelLinkCore.class);
        WritableMap noSub = Arguments.createMap();
        noSub.putDouble("topSid", 1);
        // Without subSid the join is refused with 10001 before any core call; the final calls list
        // holds only one join.
        assertEquals("10001", call(p -> channel.joinChannel(noSub, p)).code);

        WritableMap param = Arguments.createMap();
        param.putDouble("topSid", 1);
        // 2.9 reaches the core as 2, so the id is truncated, not rounded.
        param.putDouble("subSid", 2.9);
        param.putString("appKey", "k");
        WritableMap extend = Arguments.createMap();
        extend.putString("a", "b");
        param.putMap("extendInfo", extend);
        assertEquals(true, call(p -> channel.joinChannel(param, p)).value);
        channel.quitChannel();
        // Both core calls are posted to the UI thread, so nothing is recorded until the looper
        // runs.
        assertTrue(calls.isEmpty());
        TestHost.idle();
        // The join carries topSid 1, subSid 2 and extendInfo converted to the Java map {a=b}. Quit
        // has no arguments, so it records as quitChannel[].
        assertEquals(Arrays.asList("joinChannel[1, 2, false, [107], null, null, null, {a=b}]", "quitChannel[]"), calls);
    }

    @Test
    public void channelInfoAndIdsOnlyInChannel() {
        // Mutable holder that the getChannelState answer reads on each call, so the test can flip
        // the state without registering a new core.
        Map<String, Object> state = new HashMap<>();
        state.put("s", ChannelState.In_Channel);
        core(IChannelLinkCore.class, "getChannelState", (Function<Object[], Object>) a -> state.get("s"),
                "getCurrentChannelInfo", info(), "getTopMicUid", 9L);
        TestPromise info = call(p -> channel.getChannelInfo(p));
        // Matched by substring because the rest of the map's text is not pinned. Numeric fields
        // come back as doubles.
        assertTrue(String.valueOf(info.value).contains("topASid=7.0, topSid=1.0, subSid=2.0"));
        assertTrue(String.valueOf(info.value).contains("channelName=room"));
        assertEquals(7.0, call(p -> channel.getChannelTopASid(p)).value);
        assertEquals(1.0, call(p -> channel.getChannelTopSid(p)).value);
        assertEquals(2.0, call(p -> channel.getChannelSubSid(p)).value);
        // The long 9L from getTopMicUid also arrives as 9.0.
        assertEquals(9.0, call(p -> channel.getChannelTopMicUid(p)).value);

        // Outside a channel, getChannelInfo rejects with 10002 while each id getter rejects with
        // 10000.
        state.put("s", ChannelState.No_Channel);
        assertEquals("10002", call(p -> channel.getChannelInfo(p)).code);
        assertEquals("10000", call(p -> channel.getChannelTopASid(p)).code);
        assertEquals("10000", call(p -> channel.getChannelTopSid(p)).code);
        assertEquals("10000", call(p -> channel.getChannelSubSid(p)).code);
        assertEquals("10000", call(p -> channel.getChannelTopMicUid(p)).code);
    }

    @Test
    public void mediaCallsReachMediaManager() {
        // MediaManager is a process-wide singleton, so the mic and volume-display state set here
        // is undone through resets.
        MediaManager media = MediaManager.Companion.getInstance();
        resets.add(media::closeMic);
        resets.add(() -> media.enableCaptureVolumeDisplay(false));
        channel.openMic();
        assertEquals(true, call(p -> channel.isMicOpened(p)).value);
        channel.closeMic();
        assertEquals(false, call(p -> channel.isMicOpened(p)).value);

        WritableMap enabled = Arguments.createMap();
        enabled.putBoolean("enabled", true);
        channel.enableCaptureVolumeDisplay(enabled);
        assertTrue(media.isCaptureVolumeDisplayEnabled());

        WritableMap config = Arguments.createMap();
        // Keys are numeric strings: "3" with true is stored as 3 -> 1 and "7" with 20 as 7 -> 20.
        // appId only selects the app and is not stored as a key.
        config.putBoolean("3", true);
        config.putInt("7", 20);
        config.putInt("appId", 55);
        channel.configChannel(config);
        Map<Integer, Integer> expected = new HashMap<>();
        expected.put(3, 1);
        expected.put(7, 20);
        assertEquals(expected, media.getConfigs(55));
        config.putInt("appId", 56);
        // One key that does not parse as a number leaves the whole config for app 56 unstored, not
        // just that key.
        config.putInt("x", 1);
        channel.configChannel(config);
        assertNull(media.getConfigs(56));
    }

    @Test
    public void chatTextGoesToCurrentChannel() {
        // The SDK singleton keeps its channel across tests, so the reset sets it back to 0, 0.
        LiveSdkManager sdk = LiveSdkManager.Companion.getInstance();
        resets.add(() -> sdk.setChannel(0, 0));
        sdk.setChannel(1, 2);
        channel.sendChatText("hi");
        int sent = sdk.getSentMessages().size();
        // Empty text is dropped without sending, so the count stays the same.
        channel.sendChatText("");
        List<TextChatMessage> messages = sdk.getSentMessages();
        assertEquals(sent, messages.size());
        TextChatMessage last = messages.get(sent - 1);
        // The sent "hi" carries type 31, the current channel 1/2 set above, and length 2.
        assertEquals(Arrays.asList(31L, 1L, 2L, 2L, "hi"),
                Arrays.asList((long) last.type, last.topSid, last.subSid, (long) last.length, last.text));
    }

    @Test
    public void giftIsFreeOrPaidByConfig() {
        // With no ILivePluginCore registered, sendGift rejects with 10000 and records nothing.
        assertEquals("10000", call(p -> channel.sendGift(1, 2, 0, p)).code);
        GiftConfig free = () -> GiftConfigType.FreeGift;
        GiftConfig paid = () -> null;
        // The answer picks by gift id: 1 gets a FreeGift config, 2 a config with a null type, and
        // any other id no config.
        core(ILivePluginCore.class, "getGiftConfig",
                (Function<Object[], Object>) a -> (Integer) a[0] == 1 ? free : (Integer) a[0] == 2 ? paid : null);
        // A FreeGift config routes to sendFreeGift, and 2.7 is truncated to 2.
        assertEquals(true, call(p -> channel.sendGift(1, 2.7, 3, p)).value);
        assertEquals(true, call(p -> channel.sendGift(2, 4, 5, p)).value);
        // With no config for id 3, the module rejects with 10001 right after the lookup, so
        // getGiftConfig[3] is the last recorded call.
        assertEquals("10001", call(p -> channel.sendGift(3, 1, 0, p)).code);
        assertEquals(Arrays.asList("getGiftConfig[1]", "sendFreeGift[1, 2, 3]", "getGiftConfig[2]",
                "sendPaidGift[2, 4, 5, 0]", "getGiftConfig[3]"), calls);
    }

    @Test
    public void serviceDataSubscribeAndSend() {
        WritableArray ids = Arguments.createArray();
        ids.pushInt(501);
        ids.pushInt(502);
        assertEquals(true, call(p -> channel.subscribeApps(ids, p)).value);
        assertTrue(SvcDataUtils.getSubscribedApps().containsAll(Arrays.asList(501, 502)));

        WritableMap data = Arguments.createMap();
        data.putInt("appId", 501);
        data.putDouble("sid", 1);
        data.putDouble("ssid", 2);
        // The payload travels as Base64 text, and the module decodes it back to the raw bytes it
        // sends.
        data.putString("data", Base64.encodeToString("hi".getBytes(), Base64.DEFAULT));
        assertEquals(true, call(p -> channel.sendData(data, p)).value);
        List<SvcDataUtils.SentData> sent = SvcDataUtils.getSentData();
        SvcDataUtils.SentData last = sent.get(sent.size() - 1);
        assertArrayEquals("hi".getBytes(), last.data);
        // sid and ssid land in the sent record as topSid and subSid.
        assertEquals(Arrays.asList(501L, 1L, 2L), Arrays.asList((long) last.appId, last.topSid, last.subSid));

        // A one-character string the Base64 decoder rejects, so sendData rejects with 10001.
        data.putString("data", "A");
        assertEquals("10001", call(p -> channel.sendData(data, p)).code);
        assertEquals(sent.size(), SvcDataUtils.getSentData().size());
    }

    @Test
    public void hostEventsReachJsUntilDestroyed() {
        SessOnText text = new SessOnText();
        text.sid = 1;
        text.uid = 2;
        text.nick = "n";
        text.text = "t";
        ChannelUserInfo user = new ChannelUserInfo();
        user.userId = 3;
        user.name = "u";
        // Each notification below, plus the service data, should become exactly one emit to
        // JavaScript, in the order sent.
        ICoreManagerBase.notifyClients(IChannelLinkClient.class, "updateCurrentChannelMessage", text);
        ICoreManagerBase.notifyClients(IChannelLinkClient.class, "onJoinChannelSuccess", info());
        ICoreManagerBase.notifyClients(IChannelLinkClient.class, "onRequestJoinChannelError", info(), new CoreError());
        ICoreManagerBase.notifyClients(IChannelLinkClient.class, "onChangeCurrentChannelUserInfo", user);
        SvcDataUtils.deliver(501, "hi".getBytes());

        List<String> js = TestHost.js();
        assertEquals(5, js.size());
        assertEquals("RCTNativeAppEventEmitter.emit(RNEventChatText, {sid=1.0, uid=2.0, nick=n, text=t})", js.get(0));
        assertTrue(js.get(1).startsWith("RCTNativeAppEventEmitter.emit(RNEventJoinChannelResult, {id=null, topASid=7.0"));
        // A join error emits the same event name with false instead of a channel map.
        assertEquals("RCTNativeAppEventEmitter.emit(RNEventJoinChannelResult, false)", js.get(2));
        assertEquals("RCTNativeAppEventEmitter.emit(RNEventChannelUserInfoChanged, {userId=3.0, name=u, gender=0, sign=null})",
                js.get(3));
        // appId stays an integer, and the data is re-encoded with Base64.DEFAULT, which ends in a
        // newline.
        assertEquals("RCTNativeAppEventEmitter.emit(RNEventSvcData, {appId=501, data=aGk=\n})", js.get(4));

        // Terminating should unhook the module from host clients and service data. The base class
        // terminates again after the test.
        PluginEntryPoint.INSTANCE.terminate(null);
        ShadowLog.clear();
        ICoreManagerBase.notifyClients(IChannelLinkClient.class, "updateCurrentChannelMessage", text);
        SvcDataUtils.deliver(501, "hi".getBytes());
        assertEquals(Collections.emptyList(), TestHost.js());
    }
}
