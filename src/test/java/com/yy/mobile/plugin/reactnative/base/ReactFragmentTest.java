/*
 * Checks that ReactFragment, built from the extras of the intent startPlugin sends, mounts plug-in
 * 7's page inside a plain FragmentActivity. The test checks the mounted root view and its props,
 * and that the fragment uses the plug-in's existing React instance. It also checks that activity
 * results reach that instance, and that destroying the host clears the current activity and
 * unmounts the root view.
 */
package com.yy.mobile.plugin.reactnative.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.yy.mobile.plugin.reactnative.PluginEntryPoint;
import com.yy.mobile.plugin.reactnative.TestHost;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReactFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        PluginEntryPoint.INSTANCE.terminate(null);
    }

    @Test
    public void mountsPageInHostActivityAndForwardsLifecycle() throws Exception {
        // There is no setUp, so the plug-in starts here and tearDown terminates it after the test.
        ReactContext context = TestHost.start(tmp.getRoot(), "7");
        Bundle mine = new Bundle();
        mine.putString("title", "Mine");
        ReactFragment fragment = ReactFragment.newInstance(ReactActivityTest.page("7", "Home", mine).getExtras());
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = controller.get();
        // commitNow attaches the fragment at once, so its view exists for the checks below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // The fragment's view is a ReactComponentView, and its first child is the root view.
        ReactRootView root = (ReactRootView) ((ReactComponentView) fragment.getView()).getChildAt(0);
        assertEquals("Home", root.getJSModuleName());
        assertEquals("Mine", root.getAppProperties().getString("title"));
        // The config's backgroundColor reaches JS as a string prop.
        assertEquals("#FF00FF00", root.getAppProperties().getString("backgroundColor"));
        // The root view uses the manager's own instance for plug-in 7, not a new one.
        assertSame(TestHost.instance("7"), root.getReactInstanceManager());
        assertSame(host, context.getCurrentActivity());

        fragment.onActivityResult(3, Activity.RESULT_OK, null);
        List<String> js = TestHost.js();
        // -1 is Activity.RESULT_OK; the request code and result reach the React instance
        // unchanged.
        assertEquals("ReactInstanceManager.onActivityResult(3, -1, null)", js.get(js.size() - 1));

        // Destroying the host must clear the context's current activity and unmount the page.
        controller.pause().stop().destroy();
        assertNull(context.getCurrentActivity());
        assertTrue(TestHost.js().contains("ReactRootView.unmountReactApplication()"));
    }
}
