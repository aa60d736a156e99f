/*
 * Plays a decorative reward scene around a central photo. On the first draw, setupStars places
 * eight twinkling stars at fixed offsets from the measured size, plus a pulsing glow and a rocking
 * photo; each star and the glow reschedule themselves on end while the view stays attached to a
 * window. playFlash fades out three flash views from the inflated layout and passes a count to the
 * shared FlashEffect, then reports through the finished callback once the fades have ended.
 * Detaching releases FlashEffect and cancels the rocking, and the self-restarting loops stop at
 * their next end check.
 */
package com.yy.mobile.plugin.reactnative.viewmanager.GiftRewardAnimation.children;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.yy.mobile.plugin.reactnative.image.ImageLoader;
import com.yy.mobile.plugin.reactnative.core.R;
import com.yy.mobile.plugin.reactnative.utils.DensityUtils;

import java.util.Random;

public class StarViewContainer extends RelativeLayout {
    Context context;
    ImageView starView1;
    ImageView starView2;
    ImageView starView3;
    ImageView starView4;
    ImageView starView5;
    ImageView starView6;
    ImageView starView7;
    ImageView starView8;
    ImageView fireView;

    ImageView flashView;
    ImageView flashLightInView;
    ImageView flashLightOutView;
    SimpleDraweeView photoView;

    /**
     * Measured size in pixels, refreshed on every measure pass; setupStars reads it for the star
     * positions tied to the right and bottom edges.
     */
    int photoSize;
    int viewWidth;
    int viewHeight;
    String photoUrl;
    AnimationFinishedCallback finishedCallback;
    /**
     * Set at the end of setupStars so the setup, which onDraw triggers on every draw, runs only
     * once per instance.
     */
    boolean started = false;
    FlashEffect flashEffect;
    ObjectAnimator spinAnimator;

    /**
     * Number of flash fades that have started and not yet ended; the finished callback fires when
     * it drops to zero or below.
     */
    int activeFlashCount = 0;

    public static interface AnimationFinishedCallback {
        public void onFinished();
    }

    public StarViewContainer(Context context) {
        super(context);
        this.context = context;
        initViews();
        setupClickListener();
    }

    public StarViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        setupClickListener();
    }

    private void initViews() {
        starView1 = new ImageView(context);
        starView2 = new ImageView(context);
        starView3 = new ImageView(context);
        starView4 = new ImageView(context);
        starView5 = new ImageView(context);
        starView6 = new ImageView(context);
        starView7 = new ImageView(context);
        starView8 = new ImageView(context);
        fireView = new ImageView(context);

        photoView = new SimpleDraweeView(context);

        // FlashEffect is obtained through getInstance and released in onDetachedFromWindow, not
        // created per container.
        flashEffect = FlashEffect.getInstance(context);

        // The photo is a fixed 120 dp square, converted with DensityUtils rather than this class's
        // own dpToPx.
        photoSize = DensityUtils.dpToPx(context, 120.0F);
    }

    private void setupClickListener() {
        // Setting any click listener makes the view clickable, so taps on this container are
        // consumed here even though the handler does nothing.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Stores the URL for setupStars and, when it is not empty, starts a load into photoView at
     * once; with an empty or null URL only the stored value changes, and setupStars later shows
     * the bundled drawable.
     */
    public void setShowPhoto(String imageUrl) {
        this.photoUrl = imageUrl;
        if (!TextUtils.isEmpty(photoUrl)) {
            ImageLoader.load(getContext(), photoView, this.photoUrl)
                    .subscribe(new BaseBitmapDataSubscriber() {
                        @Override
                        protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                            // The pipeline's bitmap is only valid in this call, so a copy is kept.
                            if (bitmap != null) {
                                photoView.setImageBitmap(bitmap.copy(bitmap.getConfig(), false));
                            }
                        }

                        @Override
                        protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

                        }
                    }).fetch();
        }
    }

    public void setupStars() {

        // If neither dimension has been stored yet, the current measured size is read directly.
        if (viewHeight == 0 && viewWidth == 0) {
            viewHeight = getMeasuredHeight();
            viewWidth = getMeasuredWidth();
        }

        // Positions are pixel offsets from the top-left corner; at density 3 with a width of 1080
        // px, star 1 sits at x = 1080 - 105 = 975 and y = 135.
        if (!started) {
            StarParams sp1 = new StarParams();
            sp1.setSize(dpToPx(15));
            sp1.setX(viewWidth - dpToPx(35));
            sp1.setY(dpToPx(45));
            starView1.setBackgroundResource(R.drawable.star_2);
            animateStar(sp1, starView1);

            StarParams sp2 = new StarParams();
            sp2.setSize(dpToPx(35));
            sp2.setX(dpToPx(30));
            sp2.setY(dpToPx(30));
            starView2.setBackgroundResource(R.drawable.star_2);
            animateStar(sp2, starView2);

            StarParams sp3 = new StarParams();
            sp3.setSize(dpToPx(25));
            sp3.setX(viewWidth - dpToPx(10));
            sp3.setY(viewHeight / 2);
            starView3.setBackgroundResource(R.drawable.star_2);
            animateStar(sp3, starView3);

            StarParams sp4 = new StarParams();
            sp4.setSize(dpToPx(25));
            sp4.setX(viewWidth / 2);
            sp4.setY(dpToPx(10));
            starView4.setBackgroundResource(R.drawable.star_2);
            animateStar(sp4, starView4);

            StarParams sp5 = new StarParams();
            sp5.setSize(dpToPx(45));
            sp5.setX(viewWidth - dpToPx(20));
            sp5.setY(dpToPx(25));
            starView5.setBackgroundResource(R.drawable.star_1);
            animateStar(sp5, starView5);

            StarParams sp6 = new StarParams();
            sp6.setSize(dpToPx(35));
            sp6.setX(dpToPx(10));
            sp6.setY(viewHeight - dpToPx(100));
            starView6.setBackgroundResource(R.drawable.star_1);
            animateStar(sp6, starView6);

            StarParams sp7 = new StarParams();
            sp7.setSize(dpToPx(10));
            sp7.setX(0.0F);
            sp7.setY(viewHeight - dpToPx(60));
            starView7.setBackgroundResource(R.drawable.star_2);
            animateStar(sp7, starView7);

            StarParams sp8 = new StarParams();
            sp8.setSize(dpToPx(15));
            sp8.setX(dpToPx(20));
            sp8.setY(dpToPx(70));
            starView8.setBackgroundResource(R.drawable.star_2);
            animateStar(sp8, starView8);

            // The glow is added after the stars, so it draws above them; it is centred and sized
            // by its drawable.
            fireView.setBackgroundResource(R.drawable.fire_out);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            fireView.setLayoutParams(lp);
            this.addView(fireView);
            pulseView(fireView);

            // An empty URL shows the bundled drawable instead of starting a load.
            if (!TextUtils.isEmpty(photoUrl)) {
                ImageLoader.load(getContext(), photoView, this.photoUrl)
                        .subscribe(new BaseBitmapDataSubscriber() {
                            @Override
                            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                                if (bitmap != null) {
                                    photoView.setImageBitmap(bitmap.copy(bitmap.getConfig(), false));
                                }
                            }

                            @Override
                            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

                            }
                        }).fetch();
            } else {
                photoView.setImageResource(R.drawable.bangbangtang);
            }

            RelativeLayout.LayoutParams photoLP = new RelativeLayout.LayoutParams(
                    photoSize, photoSize);
            photoLP.addRule(RelativeLayout.CENTER_IN_PARENT);
            photoView.setScaleType(ImageView.ScaleType.FIT_XY);
            photoView.setLayoutParams(photoLP);
            // Added last, so the photo draws on top of the glow and the first round of stars; spin
            // keeps its animator so detaching can cancel it.
            this.addView(photoView);
            spin(photoView);

            started = true;
        }
    }

    /**
     * Restarts itself from o1's end listener, so the pulse loops while the view is attached;
     * each round builds new animators.
     */
    private void pulseView(final View targetView) {
        // Scale grows from 0 to 1.3 while alpha rises and falls back to 0, linearly over 3000 ms,
        // so the glow swells and is invisible again at the end of each round.
        AnimatorSet as = new AnimatorSet();
        ObjectAnimator o1 = ObjectAnimator.ofFloat(targetView, "scaleX", 0, 1.3f), o2 = ObjectAnimator.ofFloat(targetView, "scaleY", 0, 1.3f);
        ObjectAnimator o3 = ObjectAnimator.ofFloat(targetView, "alpha", 0, 1, 0);
        as.play(o1).with(o2).with(o3);
        as.setDuration(3000);
        as.setInterpolator(new LinearInterpolator());
        as.start();

        o1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A round already running still finishes after detach, but no new round is
                // started.
                if (ViewCompat.isAttachedToWindow(StarViewContainer.this)) {
                    pulseView(targetView);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Rocks from 0 to 15 degrees and back every 2000 ms, repeating until the view is detached.
     */
    private void spin(final View targetView) {
        ObjectAnimator o1 = ObjectAnimator.ofFloat(targetView, "rotation", 0, 15, 0);
        spinAnimator = o1;
        o1.setDuration(2000);
        o1.setRepeatCount(ValueAnimator.INFINITE);
        o1.start();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        setupStars();
    }

    /**
     * Removes and re-adds the star on every cycle so a new delay and new layout params take
     * effect; each run ends by calling itself from o3's end listener while the view is attached.
     */
    private void animateStar(final StarParams starParams, final ImageView starView) {
        // Removing first lets the same ImageView be added again at the end of this method, since
        // addView rejects a child that already has a parent.
        starView.clearAnimation();
        this.removeView(starView);
        // Kept GONE through the random start delay; o3's start listener shows it only when the
        // twinkle begins.
        starView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams starLP = new RelativeLayout.LayoutParams(starParams.getSize(), starParams.getSize());
        starView.setX(starParams.getX());
        starView.setY(starParams.getY());
        starView.setLayoutParams(starLP);

        AnimatorSet as = new AnimatorSet();
        // Scale and alpha each go from 0 up and back to 0, so a star appears and vanishes within
        // one 1000 ms run.
        ObjectAnimator o1 = ObjectAnimator.ofFloat(starView, "scaleX", 0, 1.3f, 0), o2 = ObjectAnimator.ofFloat(starView, "scaleY", 0, 1.3f, 0);
        ObjectAnimator o3 = ObjectAnimator.ofFloat(starView, "alpha", 0, 1, 0);
        as.play(o1).with(o2).with(o3);
        // randomInt(0, 1000) takes nextInt(1000) in 0 to 999, which % 1001 leaves unchanged, plus
        // 0, so each cycle waits 0 to 999 ms.
        int randomDelay = randomInt(0, 1000);
        as.setDuration(1000);
        as.setInterpolator(new DecelerateInterpolator());
        as.setStartDelay(randomDelay);
        as.start();

        o3.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                starView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (ViewCompat.isAttachedToWindow(StarViewContainer.this)) {
                    animateStar(starParams, starView);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The star is re-added as the last child, so each restarted star draws above children
        // added earlier, including the photo.
        this.addView(starView);
    }

    /**
     * Returns min plus nextInt(max) modulo (max - min + 1), using a new Random on each call.
     */
    private int randomInt(int min, int max) {
        Random generator = new Random();
        return generator.nextInt(max) % (max - min + 1) + min;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These three views come from the inflated XML, so playFlash expects this container to be
        // inflated from a layout that has the flash ids.
        flashView = findViewById(R.id.flash);
        flashLightInView = findViewById(R.id.flash_light_in);
        flashLightOutView = findViewById(R.id.flash_light_out);

    }

    public void playFlash(int flashCount) {
        // All three fades start together and last the same time, so activeFlashCount climbs to 3
        // and the callback fires after the last of them ends.
        fadeOutFlash(flashView);
        fadeOutFlash(flashLightInView);
        fadeOutFlash(flashLightOutView);
        // Both 30 dp arguments are converted to pixels first, 90 px at density 3.
        flashEffect.start(dpToPx(30), dpToPx(30), this, flashCount);
    }

    /**
     * Each fade scales the view from 1 to 2 and takes alpha from 1 to 0 over 3000 ms, leaving it
     * fully transparent.
     */
    private void fadeOutFlash(final View targetView) {
        targetView.clearAnimation();
        AnimatorSet as = new AnimatorSet();
        ObjectAnimator o1 = ObjectAnimator.ofFloat(targetView, "scaleX", 1, 2.0f), o2 = ObjectAnimator.ofFloat(targetView, "scaleY", 1, 2.0f);
        ObjectAnimator o3 = ObjectAnimator.ofFloat(targetView, "alpha", 1, 0);
        as.play(o1).with(o2).with(o3);
        as.setDuration(3000);
        as.setInterpolator(new DecelerateInterpolator());
        as.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                activeFlashCount++;
                targetView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                activeFlashCount--;
                // Overlapping playFlash calls add to the count, so the callback waits until the
                // last started fade has ended.
                if (activeFlashCount <= 0 && finishedCallback != null)
                    finishedCallback.onFinished();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        as.start();

    }

    public void setAnimationFinishedCallback(AnimationFinishedCallback animationFinishedCallback) {
        this.finishedCallback = animationFinishedCallback;
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel; at density 2.75, 15 dp gives
     * 41.25 + 0.5 = 41.75, which becomes 41.
     */
    public int dpToPx(float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stars and glow need no cancel here because each restart first checks that the view is
        // attached.
        FlashEffect.release();
        if (spinAnimator != null) {
            spinAnimator.cancel();
        }
    }

    private final Runnable remeasureRunnable = new Runnable() {
        @Override
        public void run() {
            // Measure as exact
            int w = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
            int h = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
            measure(w, h);
            // Laying out at the current bounds repositions only the children after the forced
            // measure.
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    // Post to the message queue so the layout is completed first and then
    // starts a layout pass (Like we have changed the width/height).
    @Override
    public void requestLayout() {
        super.requestLayout();
        // Every requestLayout posts the runnable, including those that addView triggers in
        // setupStars and on each star cycle.
        post(remeasureRunnable);
    }
}
