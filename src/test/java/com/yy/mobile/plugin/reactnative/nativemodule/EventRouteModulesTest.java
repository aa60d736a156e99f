/*
 * Tests the event, logger, home, router and bridge native modules against proxy fakes from the
 * base class. Calls posted to the UI thread are checked before and after TestHost.idle(). Host
 * events sent with ICoreManagerBase.notifyClients are checked by what reaches JavaScript or a
 * registered client. The last test shows that bridge promises settle only when the test invokes
 * the callback the host received.
 */
package com.yy.mobile.plugin.reactnative.nativemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.yy.mobile.plugin.reactnative.TestHost;
import com.yy.mobile.plugin.reactnative.TestHost.TestPromise;
import com.yy.mobile.plugin.reactnative.utils.loadjsbundle.ILoadFinishedClient;
import com.yy.peiwan.IAudioRnCore;
import com.yy.peiwan.IChannelRnCore;
import com.yy.peiwan.IEventRnCore;
import com.yy.peiwan.IMainRnCore;
import com.yy.peiwan.IPromiseInterface;
import com.yy.peiwan.IRnEventCore;
import com.yy.peiwan.IRouterRnCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventRouteModulesTest extends ModuleTestBase {

    public static class LoadClient {
        final List<String> loads = new ArrayList<>();

        @CoreEvent(coreClientClass = ILoadFinishedClient.class)
        public void onLoadFinished(String page) {
            loads.add("finished " + page);
        }

        @CoreEvent(coreClientClass = ILoadFinishedClient.class)
        public void onLoadError(String page) {
            loads.add("error " + page);
        }
    }

    @Test
    public void pageEventsReachHostAndBundleClients() {
        RNEvent event = context.getNativeModule(RNEvent.class);
        core(IRnEventCore.class);
        LoadClient client = new LoadClient();
        ICoreManagerBase.addClient(client);
        // Removed after the test so later tests do not see this client.
        resets.add(() -> ICoreManagerBase.removeClient(client));

        event.onPageStart("Home");
        event.onPageEnd("Home");
        // Page calls are posted to the UI thread and not yet recorded.
        assertTrue(calls.isEmpty());
        TestHost.idle();
        // The page error reaches the load client as onLoadError. The list expects the finished
        // entry first.
        ICoreManagerBase.notifyClients(IEventRnCore.class, "onPageError", "Home");
        TestHost.idle();
        assertEquals(Arrays.asList("onPageStart[Home]", "onPageEnd[Home]"), calls);
        assertEquals(Arrays.asList("finished Home", "error Home"), client.loads);
    }

    @Test
    public void tabMeVisibleReachesJs() {
        // Emitted at once, with no idle needed.
        ICoreManagerBase.notifyClients(IEventRnCore.class, "onTabMeVisibleChanged", true);
        assertEquals(Collections.singletonList("RCTNativeAppEventEmitter.emit(RNEventTabMeVisibleChanged, {visible=true})"),
                TestHost.js());
    }

    @Test
    public void loggerWritesEachLevelUnderItsTag() {
        RNLogger logger = context.getNativeModule(RNLogger.class);
        logger.info("i");
        logger.debug("d");
        logger.warn("w");
        logger.error("e");
        logger.verbose("v");
        List<String> lines = new ArrayList<>();
        // Each line is the entry's priority followed by its message, for example Log.INFO then
        // "i".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RNLogger")) lines.add(item.type + item.msg);
        assertEquals(Arrays.asList(Log.INFO + "i", Log.DEBUG + "d", Log.WARN + "w", Log.ERROR + "e", Log.VERBOSE + "v"),
                lines);
    }

    @Test
    public void homeNavigationForwardsJsonToMainCore() {
        RNHome home = context.getNativeModule(RNHome.class);
        // With no IMainRnCore registered, this call records nothing.
        home.toSearch();
        assertTrue(calls.isEmpty());

        darts(IMainRnCore.class);
        WritableMap item = Arguments.createMap();
        // uid 12345.9 is written into the JSON as 12345.
        item.putDouble("uid", 12345.9);
        item.putString("link", "l");
        home.gotoTopicItem(item, 7);
        WritableMap room = Arguments.createMap();
        room.putInt("channelType", 1);
        // 2.0E9 appears in the JSON as the whole number 2000000000.
        room.putDouble("channelId", 2.0E9);
        home.gotoChannelRoom(room);
        WritableMap badRoom = Arguments.createMap();
        badRoom.putString("channelType", "x");
        // A non-numeric channelType produces no gotoChannelRoom call.
        home.gotoChannelRoom(badRoom);
        home.openLink("garvato://x");
        assertEquals(Arrays.asList("gotoTopicItem[{\"uid\":12345,\"link\":\"l\"}, 7]",
                "gotoChannelRoom[{\"channelType\":1,\"channelId\":2000000000}]", "openLink[garvato://x]"), calls);
    }

    @Test
    public void routerSendsEachJumpToRouterCore() throws Exception {
        RNRouter router = context.getNativeModule(RNRouter.class);
        core(IRouterRnCore.class);
        // For each IRouterRnCore method, calls the RNRouter method of the same name with no
        // arguments. The jump appears in calls only after idle.
        for (Method jump : IRouterRnCore.class.getMethods()) {
            RNRouter.class.getMethod(jump.getName()).invoke(router);
            assertFalse(calls.contains(jump.getName() + "[]"));
            TestHost.idle();
            assertEquals(jump.getName() + "[]", calls.get(calls.size() - 1));
        }
        // One recorded call per interface method, ten in all.
        assertEquals(10, calls.size());
    }

    @Test
    public void bridgePromisesSettleByHostAnswer() {
        darts(IChannelRnCore.class);
        darts(IAudioRnCore.class);
        TestPromise mic = new TestPromise();
        TestPromise play = new TestPromise();
        TestPromise stop = new TestPromise();
        context.getNativeModule(PWRNMicViewPlayerBridge.class).setMicState(true, mic);
        PWRNAudioPlayerBridge audio = context.getNativeModule(PWRNAudioPlayerBridge.class);
        audio.playAudio("http://a", 1, 2, play);
        audio.stopPlay(stop);
        assertFalse(mic.settled || play.settled || stop.settled);
        // Each host call takes the callback as its last argument, at index 1, 3 and 0 below.
        assertEquals(Arrays.asList(true), Arrays.asList(args.get("setMicState")).subList(0, 1));
        assertEquals(Arrays.asList("http://a", 1, 2), Arrays.asList(args.get("playAudio")).subList(0, 3));

        ((IPromiseInterface) args.get("setMicState")[1]).onSuccess();
        ((IPromiseInterface) args.get("playAudio")[3]).onFailure();
        ((IPromiseInterface) args.get("stopAudio")[0]).onSuccess();
        // Success resolves with an empty string; the failed playAudio settles with no value.
        assertEquals("", mic.value);
        assertTrue(play.settled && play.value == null);
        assertEquals("", stop.value);
    }
}
