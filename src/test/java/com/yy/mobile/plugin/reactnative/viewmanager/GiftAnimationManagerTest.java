/*
 * Drives the gift reward animation view through its React Native view manager, with Robolectric
 * native graphics. setUp makes a test host app with an empty lib folder, starts Fresco without
 * native code and builds an activity. show() starts host instance "22", takes its
 * GiftAnimationManager, mounts a view with id 42 and passes reward info as JS would. The tests
 * then draw, step the main looper in 100 ms slices and check visibility, nickname cutting, combo
 * digits, image loading and the finish event. tearDown terminates the plugin, releases FlashEffect
 * and shuts Fresco down, so the next setUp can initialize again.
 */
package com.yy.mobile.plugin.reactnative.viewmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.yy.mobile.plugin.reactnative.PluginEntryPoint;
import com.yy.mobile.plugin.reactnative.TestHost;
import com.yy.mobile.plugin.reactnative.core.R;
import com.yy.mobile.plugin.reactnative.viewmanager.GiftRewardAnimation.GiftAnimationManager;
import com.yy.mobile.plugin.reactnative.viewmanager.GiftRewardAnimation.RNGiftAniamtionView;
import com.yy.mobile.plugin.reactnative.viewmanager.GiftRewardAnimation.children.ComboView;
import com.yy.mobile.plugin.reactnative.viewmanager.GiftRewardAnimation.children.FlashEffect;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GiftAnimationManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity activity;
    private GiftAnimationManager manager;

    @Before
    public void setUp() {
        File lib = new File(tmp.getRoot(), "lib");
        lib.mkdirs();
        Application app = TestHost.app(lib);
        // The pipeline runs with native code disabled, so decoding does not need the native
        // libraries a JVM test does not have.
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).experiment().setNativeCodeDisabled(true).build());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        PluginEntryPoint.INSTANCE.terminate(null);
        FlashEffect.release();
        Fresco.shutDown();
    }

    private RNGiftAniamtionView show(String pei, String boss, int amount, String logo) throws Exception {
        ReactApplicationContext context = (ReactApplicationContext) TestHost.start(tmp.getRoot(), "22");
        for (ViewManager m : TestHost.instance("22").getOrCreateViewManagers(null)) {
            if (m instanceof GiftAnimationManager) manager = (GiftAnimationManager) m;
        }
        RNGiftAniamtionView view = manager.createView(new ThemedReactContext(context, activity));
        view.setId(42);
        activity.setContentView(view);
        // Work queued by mounting runs first. Frame callbacks are then paused, so animation time
        // moves only when the tests step the looper.
        TestHost.idle();
        ShadowChoreographer.setPaused(true);
        WritableMap info = Arguments.createMap();
        info.putString("peipeinick", pei);
        info.putString("bossnick", boss);
        // The amount 25 is what the combo view later shows as the digits 2 (decade) and 5 (unit).
        info.putInt("presentAmount", amount);
        info.putString("presentLogo", logo);
        manager.setChannelRewardInfo(view, info);
        return view;
    }

    /**
     * Returns the first SimpleDraweeView among the children, or null when there is none.
     */
    private static SimpleDraweeView photo(ViewGroup stars) {
        for (int i = 0; i < stars.getChildCount(); i++) {
            if (stars.getChildAt(i) instanceof SimpleDraweeView) return (SimpleDraweeView) stars.getChildAt(i);
        }
        return null;
    }

    private static int background(View view) {
        // The resource id the background drawable was created from lets assertions compare against
        // R.drawable ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void rnInfoShowsRewardThenReportsCompletion() throws Exception {
        File png = tmp.newFile("logo.png");
        Bitmap logo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            logo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RNGiftAniamtionView view = show("PeiPeiNik", "BossNickname", 25, "file://" + png.getPath());
        final ViewGroup stars = view.findViewById(R.id.view_container);
        View text = view.findViewById(R.id.text_container);

        assertEquals(View.VISIBLE, stars.getVisibility());
        assertEquals(View.VISIBLE, text.getVisibility());
        // Nicknames longer than eight characters are cut to eight plus "...". "PeiPeiNik" has nine
        // characters and gives "PeiPeiNi...", while the eight-character "Boss1234" in the next
        // test stays whole.
        assertEquals("PeiPeiNi...", ((TextView) view.findViewById(R.id.peiNick_tv)).getText().toString());
        assertEquals("BossNick...", ((TextView) view.findViewById(R.id.bossNick_tv)).getText().toString());
        // The combo view is expected to be the last child of the star container.
        ComboView combo = (ComboView) stars.getChildAt(stars.getChildCount() - 1);
        assertEquals(R.drawable.combo_2, background(combo.findViewById(R.id.iv_decade)));
        assertEquals(R.drawable.combo_5, background(combo.findViewById(R.id.iv_unit)));

        int before = stars.getChildCount();
        view.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        // The first draw is expected to add exactly ten children to the container.
        assertEquals(before + 10, stars.getChildCount());
        // Fresco loads the file asynchronously, so the test polls until the drawee holds a
        // BitmapDrawable.
        TestHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return photo(stars).getDrawable() instanceof BitmapDrawable;
            }
        });
        // The pixel is read after the pipeline's memory caches are cleared, so the check relies on
        // the bitmap the drawable itself holds. The 8x8 file was filled with red.
        Fresco.getImagePipeline().clearMemoryCaches();
        assertEquals(Color.RED, ((BitmapDrawable) photo(stars).getDrawable()).getBitmap().getPixel(0, 0));

        // 40 steps of 100 ms advance 4 seconds of main-looper time, after which the animation is
        // expected to have finished.
        for (int frame = 0; frame < 40; frame++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(View.GONE, stars.getVisibility());
        assertEquals(View.GONE, text.getVisibility());
        // The finish event goes to view id 42 with an empty map, and the exported constant maps it
        // to the JS prop onRnComplete.
        assertTrue(TestHost.js().contains("RCTEventEmitter.receiveEvent(42, RewardAnimationFinishEvent, {})"));
        assertEquals("onRnComplete", ((Map) manager.getExportedCustomDirectEventTypeConstants()
                .get("RewardAnimationFinishEvent")).get("registrationName"));
    }

    @Test
    public void noLogoShowsBangbangtangAndKeepsShortNicks() throws Exception {
        // An empty logo string is expected to show the bangbangtang drawable instead of loading an
        // image.
        RNGiftAniamtionView view = show("Pei", "Boss1234", 1, "");
        ViewGroup stars = view.findViewById(R.id.view_container);
        view.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));

        assertEquals(R.drawable.bangbangtang, shadowOf(photo(stars).getDrawable()).getCreatedFromResId());
        assertEquals("Pei", ((TextView) view.findViewById(R.id.peiNick_tv)).getText().toString());
        assertEquals("Boss1234", ((TextView) view.findViewById(R.id.bossNick_tv)).getText().toString());

        ((ViewGroup) view.getParent()).removeView(view);
        // The view is detached before the looper runs. A snapshot at step 40 must equal the one
        // after step 59, so the 1.9 s between them change no child's scale, alpha or rotation.
        String still = null;
        for (int frame = 0; frame < 60; frame++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (frame == 40) still = frame(stars);
        }
        assertEquals(still, frame(stars));
    }

    /** Scale, alpha and rotation of each child: what the star, pulse and spin animators change. */
    private static String frame(ViewGroup stars) {
        StringBuilder frame = new StringBuilder();
        for (int i = 0; i < stars.getChildCount(); i++) {
            View child = stars.getChildAt(i);
            frame.append(child.getScaleX()).append(child.getAlpha()).append(child.getRotation()).append(';');
        }
        return frame.toString();
    }

    @Test
    public void comboViewSetsDigitBackgroundsWithinRange() {
        ComboView combo = new ComboView(activity);
        // The ids run from the highest place down to the unit, so expected[i] is the digit for
        // ids[i]: 98631 reads 9, 8, 6, 3, 1.
        int[] ids = {R.id.iv_myriabit, R.id.iv_thousand, R.id.iv_hundreds, R.id.iv_decade, R.id.iv_unit};
        int[] digits = {R.drawable.combo_0, R.drawable.combo_1, R.drawable.combo_2, R.drawable.combo_3,
                R.drawable.combo_4, R.drawable.combo_5, R.drawable.combo_6, R.drawable.combo_7,
                R.drawable.combo_8, R.drawable.combo_9};

        combo.setNumber(7);
        assertEquals(digits[7], background(combo.findViewById(R.id.iv_unit)));
        // With one digit only the unit gets a background; the decade view has none.
        assertNull(combo.findViewById(R.id.iv_decade).getBackground());
        combo.setNumber(40);
        assertEquals(digits[4], background(combo.findViewById(R.id.iv_decade)));
        assertEquals(digits[0], background(combo.findViewById(R.id.iv_unit)));
        combo.setNumber(98631);
        // Neither 0 nor 100000 changes what 98631 set, and all five places stay visible, as the
        // loop below asserts.
        combo.setNumber(0);
        combo.setNumber(100000);
        int[] expected = {9, 8, 6, 3, 1};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(digits[expected[i]], background(combo.findViewById(ids[i])));
            assertEquals(View.VISIBLE, combo.findViewById(ids[i]).getVisibility());
        }
        combo.setNumber(3);
        assertEquals(digits[3], background(combo.findViewById(R.id.iv_unit)));
        // After 3, the four higher places are GONE and only the unit stays.
        for (int i = 0; i < 4; i++) {
            assertEquals(View.GONE, combo.findViewById(ids[i]).getVisibility());
        }
    }
}
