package com.yy.mobile.plugin.reactnative.viewmanager.GiftRewardAnimation.children;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.ViewGroup;

/**
 * Shows the combo count of a reward at a point in its parent and fades it out. Shared by every
 * StarViewContainer through getInstance until release.
 */
public class FlashEffect {
    private static final long FADE_DURATION = 3000;
    private static FlashEffect instance;

    private final Context context;
    private ComboView comboView;
    private ObjectAnimator fade;

    private FlashEffect(Context context) {
        this.context = context;
    }

    /**
     * The first call's context is kept. Later calls' contexts are ignored until release.
     */
    public static FlashEffect getInstance(Context context) {
        if (instance == null) {
            instance = new FlashEffect(context);
        }
        return instance;
    }

    public static void release() {
        if (instance != null && instance.fade != null) {
            // Cancelling also runs onAnimationEnd, so a count still showing gets hidden.
            instance.fade.cancel();
        }
        instance = null;
    }

    /**
     * Shows count at x, y (pixels) in parent, replacing a count still showing, and fades it.
     */
    public void start(int x, int y, ViewGroup parent, int count) {
        if (fade != null) {
            // Cancel fires onAnimationEnd, which hides the previous count before its view is
            // removed.
            fade.cancel();
        }
        if (comboView != null && comboView.getParent() != null) {
            ((ViewGroup) comboView.getParent()).removeView(comboView);
        }
        comboView = new ComboView(context);
        comboView.setNumber(count);
        comboView.setX(x);
        comboView.setY(y);
        parent.addView(comboView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The listener hides the view this fade belongs to, not whatever comboView is later.
        final ComboView shown = comboView;
        // Alpha goes from 1 to 0 over FADE_DURATION, which is 3000 ms.
        fade = ObjectAnimator.ofFloat(shown, "alpha", 1, 0);
        fade.setDuration(FADE_DURATION);
        fade.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                shown.hide();
            }
        });
        fade.start();
    }
}
