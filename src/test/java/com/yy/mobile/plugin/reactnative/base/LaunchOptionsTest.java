/*
 * Checks how launch options pass between JS, intents and the React page. Each test starts plug-in
 * 7 through TestHost and terminates it afterwards. The first test puts a Bundle holding parcelable
 * arrays into the intent that startPlugin sends, then reads the app properties of the mounted root
 * view. The second calls RNContainer.openModule with a JS map and reads the Bundle in the intent
 * that the host activity started.
 */
package com.yy.mobile.plugin.reactnative.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.yy.mobile.plugin.reactnative.PluginEntryPoint;
import com.yy.mobile.plugin.reactnative.TestHost;
import com.yy.mobile.plugin.reactnative.nativemodule.RNContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchOptionsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ReactContext context;

    @Before
    public void setUp() throws Exception {
        // Blocks until plug-in 7 is active; the returned context is the one openModule is called
        // on below.
        context = TestHost.start(tmp.getRoot(), "7");
    }

    @After
    public void tearDown() {
        // Runs after every test, so the next setUp starts again from a terminated plug-in.
        PluginEntryPoint.INSTANCE.terminate(null);
    }

    @Test
    public void bundleArraysFromIntentBecomeBundleArraysForTheActivity() {
        Bundle item = new Bundle();
        item.putString("k", "v");
        Bundle nested = new Bundle();
        nested.putParcelableArray("items", new Parcelable[] {item});
        Bundle options = new Bundle();
        options.putParcelableArray("items", new Parcelable[] {item});
        options.putBundle("nested", nested);
        // An array that also holds a non-Bundle parcelable is the case expected to keep its
        // original type and not become Bundle[].
        options.putParcelableArray("mixed", new Parcelable[] {item, new Intent()});

        // page captures the intent startPlugin sends, and open drives ReactActivity to resumed, so
        // props are what the mounted root view received.
        Bundle props = ReactActivityTest.root(ReactActivityTest.open(ReactActivityTest.page("7", "Home", options)).get())
                .getAppProperties();
        assertEquals("v", ((Bundle[]) props.get("items"))[0].getString("k"));
        // Conversion also reaches arrays inside nested bundles, not only top-level keys.
        assertTrue(props.getBundle("nested").get("items") instanceof Bundle[]);
        assertFalse(props.get("mixed") instanceof Bundle[]);

        Intent bare = ReactActivityTest.page("7", "Home", null);
        // With no launch_options extra the activity still mounts and still sets pluginId, and the
        // expected window background here is white.
        bare.removeExtra("launch_options");
        ReactActivity activity = ReactActivityTest.open(bare).get();
        assertEquals("7", ReactActivityTest.root(activity).getAppProperties().getString("pluginId"));
        assertEquals(Color.WHITE, ((ColorDrawable) shadowOf(activity.getWindow()).getBackgroundDrawable()).getColor());
    }

    @Test
    public void openModuleConvertsJsLaunchOptionsToBundle() {
        Activity host = Robolectric.buildActivity(Activity.class).get();
        // openModule is expected to start the page from this activity, whose shadow then holds the
        // started intent.
        context.setCurrentActivity(host);
        WritableMap map = Arguments.createMap();
        map.putString("k", "v");
        WritableArray maps = Arguments.createArray();
        maps.pushMap(map);
        WritableArray mixed = Arguments.createArray();
        mixed.pushString("x");
        mixed.pushInt(1);
        mixed.pushBoolean(true);
        mixed.pushNull();
        // Covers each JS value kind: string, number, boolean, map, array of maps, mixed array and
        // null.
        WritableMap options = Arguments.createMap();
        options.putString("s", "v");
        options.putInt("n", 2);
        options.putBoolean("b", true);
        options.putMap("m", map);
        options.putArray("maps", maps);
        options.putArray("mixed", mixed);
        options.putNull("z");
        WritableMap props = Arguments.createMap();
        props.putString("module", "Home");
        props.putMap("launchOptions", options);

        TestHost.TestPromise promise = new TestHost.TestPromise();
        context.getNativeModule(RNContainer.class).openModule(props, promise);
        // Checked right after the call with no looper idled, so the promise must already have
        // resolved with true.
        assertEquals(true, promise.value);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("7", started.getStringExtra("plugin_id"));
        Bundle bundle = started.getBundleExtra("launch_options");
        assertEquals("v", bundle.getString("s"));
        // JS numbers arrive as doubles, so the int 2 becomes 2.0, and the mixed array's 1 becomes
        // 1.0 below.
        assertEquals(2.0, bundle.get("n"));
        assertEquals(true, bundle.get("b"));
        assertEquals("v", bundle.getBundle("m").getString("k"));
        // An array whose items are all maps becomes Bundle[]; any other array becomes Object[],
        // and its nulls are kept.
        assertEquals("v", ((Bundle[]) bundle.get("maps"))[0].getString("k"));
        assertArrayEquals(new Object[] {"x", 1.0, true, null}, (Object[]) bundle.get("mixed"));
        // A JS null stays as a present key with a null value; it is not dropped.
        assertTrue(bundle.containsKey("z"));
        assertNull(bundle.get("z"));
    }
}
