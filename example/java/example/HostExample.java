/*
 * Runs the host side of the plug-in under Robolectric from a plain main method. openPluginPage
 * sets up the application context, a temporary native library folder and Fresco without native
 * code. It then hands PluginEntryPoint an IPluginManager listing one plug-in folder and idles the
 * main looper until the plug-in is active. After that it opens the page through mainEntry, builds
 * the started ReactActivity and prints its component, launch options and the ReactNativeJS log
 * lines. It ends by terminating the entry point and shutting Fresco down.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.yy.android.small.pluginbase.IPluginManager;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.plugin.reactnative.PluginEntryPoint;
import com.yy.mobile.plugin.reactnative.base.ReactActivity;
import com.yy.mobile.plugin.reactnative.base.ReactNativePluginManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

/**
 * Does the host app's part, under Robolectric: starts the plug-in with the plug-in folder
 * example/plugin, opens its page through mainEntry, and prints what opened.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * Key of the single plug-in in the list; the same id goes into the intent that mainEntry
     * receives.
     */
    private static final String PLUGIN_ID = "demo";

    public static void main(String[] args) {
        // Set before the runner starts so Robolectric reads it when it sets up its Android jars.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(HostExample.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status is 0 only when the test passed; every failure's stack trace is printed
        // first.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void openPluginPage() throws Exception {
        // The host app: its context, the native library folder Android sets, and Fresco.
        Application app = RuntimeEnvironment.getApplication();
        // getLibraryPath below returns this same folder for every plug-in id.
        app.getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("host-lib").toString();
        AppConfig.getInstance().setContext(app);
        // Fresco's native code is turned off; the page needs Fresco initialized before it loads
        // images.
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).experiment().setNativeCodeDisabled(true).build());

        // Maps the plug-in id to the absolute path of example/plugin.
        final Map<String, String> plugins = Collections.singletonMap(PLUGIN_ID, new File("example/plugin").getAbsolutePath());
        PluginEntryPoint.INSTANCE.initialize(new IPluginManager() {
            @Override
            public String getLibraryPath(String pluginId) {
                return app.getApplicationInfo().nativeLibraryDir;
            }

            // The listener is ignored, so the loop below polls for activation instead.
            @Override
            public void setRnPluginLoadedListener(onRnPluginLoadedListener listener) {
            }

            @Override
            public Map getRnPluginList() {
                return plugins;
            }
        });
        // Runs pending main-looper tasks and sleeps 10 ms per round, at most 500 rounds (about 5
        // seconds of sleep), ending early once the plug-in is active.
        for (int i = 0; i < 500 && !ReactNativePluginManager.getInstance().isPluginActive(PLUGIN_ID); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Prints false when the wait above ran out.
        System.out.println("Plug-in " + PLUGIN_ID + " active: " + ReactNativePluginManager.getInstance().isPluginActive(PLUGIN_ID));

        Intent intent = new Intent();
        intent.putExtra("plugin_id", PLUGIN_ID);
        intent.putExtra("component_name", "DemoHome");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // mainEntry is expected to start an activity through the application, which the shadow
        // records.
        PluginEntryPoint.INSTANCE.mainEntry(intent, host, null);

        Intent opened = shadowOf(app).getNextStartedActivity();
        // Builds the activity from the recorded intent so its lifecycle runs and the page is
        // mounted.
        ReactActivity page = Robolectric.buildActivity(ReactActivity.class, opened).setup().get();
        System.out.println("Opened " + opened.getComponent().getClassName()
                + ", component " + opened.getStringExtra("component_name")
                + ", launch options " + opened.getBundleExtra("launch_options"));
        // Lines written by JS under the ReactNativeJS tag, as captured by ShadowLog.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReactNativeJS")) {
            System.out.println("JS <- " + item.msg);
        }
        System.out.println("Page finishing: " + page.isFinishing());
        PluginEntryPoint.INSTANCE.terminate(null);
        Fresco.shutDown();
    }
}
