/*
 * Checks two React Native view pieces. MicManager's state setter shows the open or the closed mic
 * drawable on an RNMicView made through host instance "21". RCTLazyLoadView turns each window
 * visibility change into a hidden flag for its VisibilityListener. tearDown terminates the plugin
 * after each test.
 */
package com.yy.mobile.plugin.reactnative.viewmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.yy.mobile.plugin.reactnative.PluginEntryPoint;
import com.yy.mobile.plugin.reactnative.TestHost;
import com.yy.mobile.plugin.reactnative.core.R;
import com.yy.mobile.plugin.reactnative.viewmanager.micview.MicManager;
import com.yy.mobile.plugin.reactnative.viewmanager.micview.RNMicView;
import com.yy.mobile.plugin.reactnative.viewmanager.swiperefreshlayout.RCTLazyLoadView;
import com.yy.mobile.plugin.reactnative.viewmanager.swiperefreshlayout.VisibilityListener;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit makes a new test object for each method, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void tearDown() {
        PluginEntryPoint.INSTANCE.terminate(null);
    }

    @Test
    public void isOpenMicShowsOpenOrClosedMic() throws Exception {
        ReactApplicationContext context = (ReactApplicationContext) TestHost.start(tmp.getRoot(), "21");
        MicManager manager = null;
        for (ViewManager m : TestHost.instance("21").getOrCreateViewManagers(null)) {
            if (m instanceof MicManager) manager = (MicManager) m;
        }
        RNMicView view = manager.createView(new ThemedReactContext(context, activity));

        manager.setState(view, false);
        assertEquals(R.drawable.mic_close, shadowOf(view.getDrawable()).getCreatedFromResId());
        manager.setState(view, true);
        assertEquals(R.drawable.mic_open, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void lazyLoadViewTellsWindowVisibility() {
        RCTLazyLoadView view = new RCTLazyLoadView(activity);
        final List<Boolean> told = new ArrayList<>();
        view.setOnEvChangeListener(new VisibilityListener() {
            @Override
            public void onVisibilityChanged(Boolean isViewHidden) {
                told.add(isViewHidden);
            }
        });

        view.dispatchWindowVisibilityChanged(View.GONE);
        view.dispatchWindowVisibilityChanged(View.VISIBLE);
        view.dispatchWindowVisibilityChanged(View.INVISIBLE);

        // GONE and INVISIBLE both report hidden as true and VISIBLE reports false, one call per
        // dispatch.
        assertEquals(Arrays.asList(true, false, true), told);
    }
}
