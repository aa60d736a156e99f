/*
 * Tests the container, dialog, share and auth native modules, each taken from the context the base
 * class starts with plug-in id "9". A test usually first checks the rejection when a host service
 * or the current activity is missing, then registers a fake with api or core and checks the
 * recorded calls and the promise. Dialog work runs on the UI thread, so those tests run
 * TestHost.idle() before reading the shown dialog or the promise.
 */
package com.yy.mobile.plugin.reactnative.nativemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.garvato.core.share.IShareInfoCore;
import com.yy.mobile.bizmodel.login.ILoginCore;
import com.yy.mobile.plugin.reactnative.TestHost;
import com.yy.mobile.plugin.reactnative.TestHost.TestPromise;
import com.yy.mobile.plugin.reactnative.base.ReactActivity;
import com.yy.mobile.sdkwrapper.login.LoginSdkWrapper;
import com.yy.mobile.share.ShareApi;
import com.yy.mobile.share.ShareRequest;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.yy.mobile.ylink.bridge.coreapi.LoginApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContainerModulesTest extends ModuleTestBase {

    /**
     * Builds a map from alternating key and value arguments. Strings and Booleans keep their type;
     * anything else must be a Number and is stored as a double, so map("aid", 12.0) puts aid=12.0.
     * An odd argument count throws on the missing value.
     */
    private static WritableMap map(Object... pairs) {
        WritableMap map = Arguments.createMap();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v instanceof String) map.putString((String) pairs[i], (String) v);
            else if (v instanceof Boolean) map.putBoolean((String) pairs[i], (Boolean) v);
            else map.putDouble((String) pairs[i], ((Number) v).doubleValue());
        }
        return map;
    }

    @Test
    public void openModuleStartsPageOfOwnPlugin() {
        RNContainer container = context.getNativeModule(RNContainer.class);
        TestPromise noActivity = new TestPromise();
        // No activity is current yet, so the module rejects with 10000.
        container.openModule(map("module", "Home"), noActivity);
        assertEquals("10000", noActivity.code);

        Activity activity = activity();
        TestPromise ok = new TestPromise();
        container.openModule(map("module", "Home"), ok);
        assertEquals(true, ok.value);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReactActivity.class.getName(), started.getComponent().getClassName());
        // plugin_id is the id the base class passed to TestHost.start.
        assertEquals("9", started.getStringExtra("plugin_id"));
        assertEquals("Home", started.getStringExtra("component_name"));

        TestPromise unknown = new TestPromise();
        // An unknown module name rejects with 10002 and starts no activity.
        container.openModule(map("module", "Nope"), unknown);
        assertEquals("10002", unknown.code);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void gotoActionAndWebViewReachNavigationApi() {
        RNContainer container = context.getNativeModule(RNContainer.class);
        api(NavigationUtilApi.class);
        Activity activity = activity();
        TestPromise good = new TestPromise();
        TestPromise bad = new TestPromise();
        // Only the custom-scheme link is forwarded as navTo. The http one is rejected with "error"
        // and records no call.
        container.gotoAction("garvato://live/1", good);
        container.gotoAction("http://live/1", bad);
        // toWebView takes no promise. The recorded call shows url, title and autoFinish from the
        // map, followed by two values the module supplies itself.
        container.toWebView(map("url", "http://w", "title", "T", "autoFinish", true));

        assertEquals(true, good.value);
        assertEquals("error", bad.code);
        assertEquals(Arrays.asList("navTo[" + activity + ", garvato://live/1]",
                "toJSSupportedWebView[" + activity + ", http://w, T, true, false, true]"), calls);
    }

    @Test
    public void gotoLoginNeedsLoginApi() {
        RNContainer container = context.getNativeModule(RNContainer.class);
        Activity activity = activity();
        TestPromise missing = new TestPromise();
        // Without a registered LoginApi the module rejects with 10002.
        container.gotoLogin(map(), missing);
        assertEquals("10002", missing.code);

        api(LoginApi.class);
        TestPromise ok = new TestPromise();
        container.gotoLogin(map(), ok);
        assertEquals(true, ok.value);
        assertEquals(Arrays.asList("goToLogin[" + activity + "]"), calls);
    }

    @Test
    public void logoutClearsCreditAndTellsHost() {
        RNContainer container = context.getNativeModule(RNContainer.class);
        // Token set before logout so the test can check that logout clears it.
        LoginSdkWrapper.instance.setWebToken("tok");
        TestPromise noCore = new TestPromise();
        // With no ILoginCore registered, logout rejects with "error".
        container.logout(map(), noCore);
        assertEquals("error", noCore.code);

        core(ILoginCore.class);
        TestPromise ok = new TestPromise();
        container.logout(map(), ok);
        assertEquals(true, ok.value);
        assertEquals(Arrays.asList("logout[]"), calls);
        assertNull(LoginSdkWrapper.instance.getWebToken());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The clear-messages broadcast must be the newest one the application sent.
        assertEquals("com.yy.meplus.CLEAR_IM_MSG", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void exitFinishesCurrentActivity() {
        RNContainer container = context.getNativeModule(RNContainer.class);
        TestPromise noActivity = new TestPromise();
        container.exit(map(), noActivity);
        assertEquals("10000", noActivity.code);

        Activity activity = activity();
        TestPromise ok = new TestPromise();
        container.exit(map(), ok);
        assertTrue(activity.isFinishing());
        assertEquals(true, ok.value);
    }

    @Test
    public void dialogResolvesWithClickedButtonIndex() {
        RNDialog dialog = context.getNativeModule(RNDialog.class);
        activity();
        WritableArray two = Arguments.createArray();
        two.pushString("OK");
        two.pushString("Cancel");
        WritableMap params = map("title", "T", "message", "M");
        params.putArray("buttons", two);
        TestPromise cancel = new TestPromise();
        // show posts to the UI thread, so the dialog exists only after idle.
        dialog.show(params, cancel);
        TestHost.idle();
        AlertDialog shown = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("M", shadowOf(shown).getMessage().toString());
        assertFalse(cancel.settled);
        // With two labels, the second sits on the negative button, and clicking it resolves with
        // index 1.
        shown.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestHost.idle();
        assertEquals("{index=1}", String.valueOf(cancel.value));

        WritableArray one = Arguments.createArray();
        one.pushString("OK");
        WritableMap single = map();
        single.putArray("buttons", one);
        TestPromise ok = new TestPromise();
        dialog.show(single, ok);
        TestHost.idle();
        AlertDialog okDialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // A single label goes on the positive button, which resolves with index 0.
        okDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        assertEquals("{index=0}", String.valueOf(ok.value));

        TestPromise none = new TestPromise();
        // Without a buttons array the module rejects with "error".
        dialog.show(map("title", "T"), none);
        TestHost.idle();
        assertEquals("error", none.code);
    }

    @Test
    public void loginDialogGoesThroughBaseFragmentApi() {
        RNDialog dialog = context.getNativeModule(RNDialog.class);
        Activity activity = activity();
        TestPromise missing = new TestPromise();
        dialog.showLoginDialog(missing);
        assertEquals("10002", missing.code);

        api(BaseFragmentApi.class);
        TestPromise ok = new TestPromise();
        dialog.showLoginDialog(ok);
        // With the API present, the request is posted, so the promise settles only after idle.
        assertFalse(ok.settled);
        TestHost.idle();
        assertEquals(true, ok.value);
        // The recorded call carries the current activity and a fixed prompt text.
        assertEquals(Arrays.asList("showLoginDialogWithText[" + activity + ", 请先登录]"), calls);
    }

    @Test
    public void shareHandsRequestToShareApiAndResolves() {
        core(IShareInfoCore.class, "getTimestamp", 42L);
        api(ShareApi.class);
        TestPromise promise = new TestPromise();
        context.getNativeModule(RNShare.class).share(map("title", "T", "aid", 12.0, "showText", true), promise);

        assertEquals(true, promise.value);
        // args keeps the newest arguments per method name; the request is showShare's second
        // argument.
        ShareRequest request = (ShareRequest) args.get("showShare")[1];
        assertEquals("T", request.title);
        // aid 12.0 from the map becomes the long 12, and the timestamp comes from the core answer
        // 42.
        assertEquals(12L, request.aid);
        assertEquals(42L, request.timestamp);
        assertTrue(request.showText);
    }

    @Test
    public void webTokenResolvesOrRejectsWhenMissing() {
        RNAuthSdk auth = context.getNativeModule(RNAuthSdk.class);
        // The token lives in a singleton, so it is cleared after the test.
        resets.add(() -> LoginSdkWrapper.instance.setWebToken(null));
        LoginSdkWrapper.instance.setWebToken("tok");
        TestPromise ok = new TestPromise();
        auth.getWebToken(ok);
        assertEquals("tok", ok.value);

        // An empty token counts as missing and rejects with 10000.
        LoginSdkWrapper.instance.setWebToken("");
        TestPromise none = new TestPromise();
        auth.getWebToken(none);
        assertEquals("10000", none.code);
    }
}
