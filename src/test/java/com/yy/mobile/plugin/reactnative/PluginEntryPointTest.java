package com.yy.mobile.plugin.reactnative;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.ReactContext;
import com.yy.mobile.plugin.reactnative.base.ReactNativePluginManager;
import com.yy.mobile.plugin.reactnative.nativemodule.RNChannel;
import com.yy.mobile.plugin.reactnative.nativemodule.RNUserInfo;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginEntryPointTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        PluginEntryPoint.INSTANCE.terminate(null);
    }

    @Test
    public void initializeLoadsListedPluginWithPackageModules() throws Exception {
        ReactContext context = TestHost.start(tmp.getRoot(), "7");

        assertTrue(ReactNativePluginManager.getInstance().isPluginActive("7"));
        assertNotNull(context.getNativeModule(RNChannel.class));
        assertNotNull(context.getNativeModule(RNUserInfo.class));
    }
}
