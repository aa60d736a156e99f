/*
 * Drives ReactActivity under Robolectric against plug-in 7, which TestHost starts fresh in setUp
 * and tearDown terminates. The static helpers page, open and root are shared with the other page
 * tests: page captures the intent that startPlugin sends, open runs ReactActivity through setup,
 * and root takes the ReactRootView from the content frame. Tests read what the page did from the
 * JS log lines that TestHost collects. Most assertions therefore compare the latest line, or the
 * lines added since a count was taken.
 */
package com.yy.mobile.plugin.reactnative.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.yy.mobile.plugin.reactnative.PluginEntryPoint;
import com.yy.mobile.plugin.reactnative.TestHost;
import com.yy.mobile.ui.basicchanneltemplate.BackPressedDispatcher;
import com.yy.mobile.ui.basicchanneltemplate.BackPressedListener;
import com.yy.mobile.ui.basicchanneltemplate.TemplateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReactActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ReactContext context;

    @Before
    public void setUp() throws Exception {
        context = TestHost.start(tmp.getRoot(), "7");
    }

    @After
    public void tearDown() {
        PluginEntryPoint.INSTANCE.terminate(null);
    }

    /** The intent startPlugin starts. */
    static Intent page(String id, String module, Bundle options) {
        // startPlugin is given a bare activity, so the intent it sends is only recorded by the
        // shadow.
        Activity host = Robolectric.buildActivity(Activity.class).get();
        ReactNativePluginManager.getInstance().startPlugin(host, id, module, options);
        return shadowOf(host).getNextStartedActivity();
    }

    static ActivityController<ReactActivity> open(Intent intent) {
        // setup runs create, start, post-create, resume and visible, so the root view is mounted
        // and the appear event already sent when this returns.
        return Robolectric.buildActivity(ReactActivity.class, intent).setup();
    }

    static ReactRootView root(Activity activity) {
        // Expects the root view as the first child of the content frame; getChildAt gives null
        // when the frame is empty.
        return (ReactRootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String lastJs() {
        List<String> js = TestHost.js();
        // Throws if nothing has been logged yet, so it is only called after a page has opened.
        return js.get(js.size() - 1);
    }

    @Test
    public void mountsComponentWithOptionsAndTellsJsOfAppearAndDisappear() {
        Bundle mine = new Bundle();
        mine.putString("title", "Mine");
        ActivityController<ReactActivity> controller = open(page("7", "Home", mine));
        ReactActivity activity = controller.get();

        ReactRootView root = root(activity);
        assertEquals("Home", root.getJSModuleName());
        Bundle props = root.getAppProperties();
        assertEquals("Mine", props.getString("title"));
        // Orientation and the green background come from the config that TestHost wrote, merged
        // with the caller's title; uuid matches the activity's instanceId.
        assertEquals("portrait", props.getString("orientation"));
        assertEquals(activity.instanceId, props.getString("uuid"));
        assertEquals("7", props.getString("pluginId"));
        assertEquals(0xFF00FF00, ((ColorDrawable) shadowOf(activity.getWindow()).getBackgroundDrawable()).getColor());
        assertSame(activity, context.getCurrentActivity());

        // Each lifecycle event carries a map whose sender is the activity's instanceId.
        String sender = "{sender=" + activity.instanceId + "}";
        assertEquals("RCTNativeAppEventEmitter.emit(ViewWillAppear, " + sender + ")", lastJs());
        // Pausing alone is expected to send ViewWillDisappear.
        controller.pause();
        assertEquals("RCTNativeAppEventEmitter.emit(ViewWillDisappear, " + sender + ")", lastJs());
    }

    @Test
    public void orientationEventOnlyOnRealChange() {
        ReactActivity activity = open(page("7", "Home", null)).get();
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        // Counting lines first means only events caused by the configuration changes below are
        // compared.
        int lines = TestHost.js().size();

        // A change that keeps the same orientation must add no line.
        activity.onConfigurationChanged(config);
        assertEquals(lines, TestHost.js().size());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.onConfigurationChanged(config);
        // Repeating landscape adds nothing, so exactly two lines are expected, one for the switch
        // to landscape and one for the return to portrait, with the values shown.
        activity.onConfigurationChanged(config);
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        activity.onConfigurationChanged(config);
        assertEquals(Arrays.asList("RCTNativeAppEventEmitter.emit(RNEventOrientationChanged, 3)",
                "RCTNativeAppEventEmitter.emit(RNEventOrientationChanged, 1)"), TestHost.js().subList(lines, lines + 2));
        assertEquals(lines + 2, TestHost.js().size());
    }

    /**
     * Counts its calls and gives fixed answers: handles is whether it consumes a press, and
     * persist is whether it stays registered after consuming one.
     */
    static class Listener implements BackPressedListener {
        final boolean handles;
        final boolean persist;
        int calls;

        Listener(boolean handles, boolean persist) {
            this.handles = handles;
            this.persist = persist;
        }

        @Override
        public boolean onBackPressed() {
            calls++;
            return handles;
        }

        @Override
        public boolean persist() {
            return persist;
        }
    }

    @Test
    public void backPressGoesThroughListenerStackThenToReact() {
        ReactActivity activity = open(page("7", "Home", null)).get();
        // The template under this id is expected to return the activity itself as its dispatcher.
        BackPressedDispatcher dispatcher = TemplateManager.getInstance().getTemplate(10000L).getBackPressedDispatcher();
        assertSame(activity, dispatcher);
        Listener bottom = new Listener(false, false);
        Listener persistent = new Listener(true, true);
        Listener once = new Listener(true, false);
        dispatcher.careBackPressed(bottom);
        int persistentId = dispatcher.careBackPressed(persistent);
        dispatcher.careBackPressed(once);

        // Trace: press 1 reaches the top listener once, which consumes it and is dropped because
        // it does not persist. Presses 2 and 3 reach persistent, which consumes them and stays, so
        // bottom is never asked.
        for (int i = 0; i < 3; i++) activity.onBackPressed();
        assertEquals(1, once.calls);
        assertEquals(2, persistent.calls);
        dispatcher.cancel(bottom.hashCode());
        dispatcher.cancel(persistentId);
        activity.onBackPressed();
        activity.onBackPressed();
        assertEquals(2, bottom.calls);
        // Bottom was asked twice and answered false each time, yet the activity is expected not to
        // finish while bottom is still registered.
        assertFalse(activity.isFinishing());

        dispatcher.cancel(bottom.hashCode());
        activity.onBackPressed();
        // With bottom cancelled, the press reaches React and the activity is expected to finish.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionResultDeliveredOnNextResume() {
        ActivityController<ReactActivity> controller = open(page("7", "Home", null));
        String[] camera = {"android.permission.CAMERA"};
        int[] calls = {0};
        // The callback adds the request code, so calls counts deliveries in steps of 5.
        controller.get().requestPermissions(camera, 5, (code, permissions, results) -> {
            calls[0] += code;
            return true;
        });

        // A result that arrives is held and not handed to the callback at once.
        controller.get().onRequestPermissionsResult(5, camera, new int[] {0});
        assertEquals(0, calls[0]);
        // The next resume delivers it once; a second pause and resume leave the count at 5, so the
        // held result is cleared after delivery.
        controller.pause().resume();
        assertEquals(5, calls[0]);
        controller.pause().resume();
        assertEquals(5, calls[0]);
    }

    @Test
    public void menuKeyOpensDevOptions() {
        ReactActivity activity = open(page("7", "Home", null)).get();

        // onKeyUp returns true for the menu key, and the React instance is asked to show its dev
        // options dialog, as the last logged line shows.
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
        assertEquals("ReactInstanceManager.showDevOptionsDialog()", lastJs());
    }

    @Test
    public void finishesWithoutInstanceOrComponent() {
        // Plug-in 8 has no instance, so create alone is expected to finish the activity; full
        // setup is not run.
        Intent unknown = page("7", "Home", null).putExtra("plugin_id", "8");
        assertTrue(Robolectric.buildActivity(ReactActivity.class, unknown).create().get().isFinishing());
        Intent noComponent = page("7", "Home", null);
        // Without component_name the activity also finishes during create.
        noComponent.removeExtra("component_name");
        assertTrue(Robolectric.buildActivity(ReactActivity.class, noComponent).create().get().isFinishing());
    }

    @Test
    public void devModeOpensDefaultBundleOnceOverlayIsGranted() {
        Application app = RuntimeEnvironment.getApplication();
        ReactNativePluginManager manager = ReactNativePluginManager.getInstance();
        // Passing true turns on dev mode for the manager; the finally block turns it off again so
        // later tests see normal mode.
        manager.initialize2(app, tmp.getRoot().getPath(), true);
        try {
            // In dev mode, startPlugin with a null module, for an id with no plug-in folder, is
            // expected to flag dev support and name the index component.
            Intent intent = page("9", null, null);
            assertTrue(intent.getBooleanExtra("dev_support", false));
            assertEquals("index", intent.getStringExtra("component_name"));

            ReactActivity activity = open(intent).get();
            // Without overlay permission the activity starts the system overlay settings screen
            // and mounts nothing.
            assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
            assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());

            ShadowSettings.setCanDrawOverlays(true);
            // The test grants overlay drawing, then delivers the result as if that screen
            // returned; the root view for index is then mounted.
            activity.onActivityResult(1111, Activity.RESULT_OK, null);
            assertEquals("index", root(activity).getJSModuleName());
            // The dev page runs without making plug-in 9 an active plug-in.
            assertFalse(manager.isPluginActive("9"));
        } finally {
            manager.initialize2(app, tmp.getRoot().getPath(), false);
        }
    }
}
