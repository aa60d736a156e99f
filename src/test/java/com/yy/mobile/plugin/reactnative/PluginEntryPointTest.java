/*
 * Robolectric tests of PluginEntryPoint and the shared ReactNativePluginManager, started through
 * TestHost with a temporary root folder. They cover loading the listed plug-in, the delayed
 * default load, refusing bad plug-in folders, opening pages through mainEntry, the navigation
 * interceptor, plug-in lookup by context and termination. The manager is a singleton, so tearDown
 * undoes what any test registers.
 */
package com.yy.mobile.plugin.reactnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.react.bridge.ReactContext;
import com.garvato.core.ICoreManagerBase;
import com.yy.mobile.plugin.reactnative.base.ReactActivity;
import com.yy.mobile.plugin.reactnative.base.ReactNativePluginManager;
import com.yy.mobile.plugin.reactnative.nativemodule.RNChannel;
import com.yy.mobile.plugin.reactnative.nativemodule.RNUserInfo;
import com.yy.mobile.ui.utils.rest.base.INavInterceptor;
import com.yy.mobile.ui.utils.rest.base.INavRestCore;
import com.yy.peiwan.IEventRnCore;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PluginEntryPointTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The same singleton every test and PluginEntryPoint share.
     */
    private final ReactNativePluginManager manager = ReactNativePluginManager.getInstance();
    /**
     * Load results as "id=ok" strings, in the order the manager reports them.
     */
    private final List<String> reports = new ArrayList<>();

    @After
    public void tearDown() {
        // Terminating and clearing the nav core keep a test's plug-ins and interceptors out of the
        // next test.
        PluginEntryPoint.INSTANCE.terminate(null);
        ICoreManagerBase.registerCore(INavRestCore.class, null);
        // Only ids 0 and 8 get listeners in these tests.
        manager.unregisterListener("0");
        manager.unregisterListener("8");
    }

    private void listen(String id) {
        // The listener is told the plug-in id and whether its load succeeded.
        manager.registerListener(id, (pluginId, ok) -> reports.add(pluginId + "=" + ok));
    }

    private Intent enter(String id, String module, Bundle options) {
        Intent intent = new Intent().putExtra("plugin_id", id).putExtra("component_name", module)
                .putExtra("launch_options", options);
        // Returns the activity that mainEntry started through the application, or null when it
        // started none.
        PluginEntryPoint.INSTANCE.mainEntry(intent, Robolectric.buildActivity(Activity.class).get(), null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void initializeLoadsListedPluginWithPackageModules() throws Exception {
        // TestHost.start returns the React context of plug-in 7.
        ReactContext context = TestHost.start(tmp.getRoot(), "7");

        assertTrue(ReactNativePluginManager.getInstance().isPluginActive("7"));
        // Both modules come from the package, so finding them shows the package was registered.
        assertNotNull(context.getNativeModule(RNChannel.class));
        assertNotNull(context.getNativeModule(RNUserInfo.class));
    }

    @Test
    public void defaultLoadRunsTenSecondsAfterInitializeAndFailsWithoutAssetBundle() throws Exception {
        listen("0");
        TestHost.start(tmp.getRoot(), "7");

        // Nine seconds after initialize no load has been reported yet; one more second triggers
        // the load of plug-in 0.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertTrue(reports.isEmpty());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Lets the background load finish before the report is checked.
        TestHost.idle();
        // Exactly one report: the plug-in failed and stays inactive.
        assertEquals(Collections.singletonList("0=false"), reports);
        assertFalse(manager.isPluginActive("0"));
    }

    @Test
    public void onRnPluginLoadRefusesBadFoldersAndActivatesGoodOne() throws Exception {
        File root = tmp.getRoot();
        TestHost.start(root, "7");

        // A folder without the bundle file is refused with a toast naming index.android.jsbundle.
        PluginEntryPoint.INSTANCE.onRnPluginLoad("9", TestHost.pluginDir(root, "a", "1.0.0", false).getPath());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("index.android.jsbundle"));
        // A folder with a bundle but no config is refused with a toast naming config.json.
        PluginEntryPoint.INSTANCE.onRnPluginLoad("9", TestHost.pluginDir(root, "b", null, true).getPath());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("config.json"));
        PluginEntryPoint.INSTANCE.onRnPluginLoad("9", TestHost.pluginDir(root, "c", "87.0.1", true).getPath());
        listen("8");
        File good = TestHost.pluginDir(root, "d", null, true);
        // A valid config sets the index module Home and a minimum version of 87.0.0.
        TestHost.write(new File(good, "config.json"), "{\"indexModule\":\"Home\",\"minYYVersion\":\"87.0.0\"}");
        PluginEntryPoint.INSTANCE.onRnPluginLoad("8", good.getPath());
        // Waits until the load finishes on its own thread.
        TestHost.await(() -> manager.isPluginActive("8"));

        assertEquals(Collections.singletonList("8=true"), reports);
        // With no module given, mainEntry opens the config's index module.
        assertEquals("Home", enter("8", null, null).getStringExtra("component_name"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("87.0.1"));
        // None of the three refused folders left an instance for plug-in 9.
        assertNull(TestHost.instance("9"));
    }

    @Test
    public void mainEntryOpensPageWithConfigOptionsUnderCallersOptions() throws Exception {
        TestHost.start(tmp.getRoot(), "7");
        Bundle mine = new Bundle();
        mine.putString("title", "Mine");
        mine.putInt("n", 5);

        // The caller's options are merged over the plug-in's configured options.
        Intent started = enter("7", "Home", mine);
        assertEquals(ReactActivity.class.getName(), started.getComponent().getClassName());
        Bundle options = started.getBundleExtra("launch_options");
        assertEquals("Mine", options.getString("title"));
        // backgroundColor and orientation come from the config, while title is the caller's value
        // and n keeps its int type.
        assertEquals("#FF00FF00", options.getString("backgroundColor"));
        assertEquals("portrait", options.getString("orientation"));
        assertEquals(5, options.getInt("n"));

        started = enter("7", null, null);
        assertEquals("Home", started.getStringExtra("component_name"));
        // With neither module nor options, the page is the index module and its title comes from
        // the config.
        assertEquals("Home", started.getBundleExtra("launch_options").getString("title"));
        // An unknown module or an unknown plug-in starts no activity.
        assertNull(enter("7", "Nope", null));
        assertNull(enter("8", "Home", null));
    }

    @Test
    public void navInterceptorAddedAtInitializeRoutesPluginPageUris() throws Exception {
        List<INavInterceptor> interceptors = new ArrayList<>();
        // The nav core collects every interceptor the entry point adds during initialize.
        ICoreManagerBase.registerCore(INavRestCore.class, interceptors::add);
        TestHost.start(tmp.getRoot(), "7");
        Activity host = Robolectric.buildActivity(Activity.class).get();

        assertEquals(1, interceptors.size());
        INavInterceptor interceptor = interceptors.get(0);
        // Both query parameters are present, so the interceptor opens plug-in 7's Home page and
        // reports true.
        assertTrue(interceptor.intercept(host, Uri.parse("yymobile://rn?pluginId=7&module=Home")));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("7", started.getStringExtra("plugin_id"));
        assertEquals("Home", started.getStringExtra("component_name"));
        // A missing module and an unknown module are both declined, and neither starts an
        // activity.
        assertFalse(interceptor.intercept(host, Uri.parse("yymobile://rn?pluginId=7")));
        assertFalse(interceptor.intercept(host, Uri.parse("yymobile://rn?pluginId=7&module=Nope")));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void getPluginIdAndTerminate() throws Exception {
        ReactContext context = TestHost.start(tmp.getRoot(), "7");
        assertEquals("7", manager.getPluginId(context));
        // A context of no loaded plug-in maps to id 0.
        assertEquals("0", manager.getPluginId(new ReactContext(RuntimeEnvironment.getApplication())));

        int lines = TestHost.js().size();
        // While the plug-in is active, this host event reaches JS and adds log lines.
        ICoreManagerBase.notifyClients(IEventRnCore.class, "onTabMeVisibleChanged", true);
        assertTrue(TestHost.js().size() > lines);

        PluginEntryPoint.INSTANCE.terminate(null);
        lines = TestHost.js().size();
        // After terminate the same event adds no lines, the plug-in is inactive and its instance
        // is gone.
        ICoreManagerBase.notifyClients(IEventRnCore.class, "onTabMeVisibleChanged", true);
        assertEquals(lines, TestHost.js().size());
        assertFalse(manager.isPluginActive("7"));
        assertNull(TestHost.instance("7"));
    }
}
