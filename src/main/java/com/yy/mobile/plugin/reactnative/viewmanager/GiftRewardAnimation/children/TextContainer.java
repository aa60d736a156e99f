/*
 * Builds a reward banner from three stacked decoration images and an inflated text layout holding
 * two nickname labels. setNicks fills the labels. show scales the whole banner up from nothing
 * while the top and bottom images slide in opposite directions and back. The showing flag, changed
 * only from outside through setShow, decides whether show animates at all.
 */
package com.yy.mobile.plugin.reactnative.viewmanager.GiftRewardAnimation.children;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.mobile.plugin.reactnative.core.R;
import com.yy.mobile.util.StringUtils;

public class TextContainer extends RelativeLayout {
    ImageView topImage;
    ImageView bottomImage;
    ImageView middleImage;
    private View contentView;
    private TextView peiNickText;
    private TextView bossNickText;
    boolean showing = false;
    Context context;

    public TextContainer(Context context) {
        super(context);
        this.context = context;
        initViews();
    }


    public TextContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initViews();
    }

    private void initViews() {
        bottomImage = new ImageView(context);
        middleImage = new ImageView(context);
        topImage = new ImageView(context);

        boolean isRTLSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;

        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top strip is pinned to the top edge and centred horizontally.
        if (isRTLSupported) {
            topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            topParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            topParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        }
        topImage.setLayoutParams(topParams);
        topImage.setBackgroundResource(R.drawable.text_top);

        RelativeLayout.LayoutParams midParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (isRTLSupported) {
            midParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            midParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        }
        middleImage.setLayoutParams(midParams);
        middleImage.setBackgroundResource(R.drawable.text_mid);

        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bottom strip mirrors the top one, pinned to the bottom edge and centred
        // horizontally.
        if (isRTLSupported) {
            bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            bottomParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        }
        bottomImage.setLayoutParams(bottomParams);
        bottomImage.setBackgroundResource(R.drawable.text_bottom);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (isRTLSupported) {
            contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            contentParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        }

        // The order of addView sets the drawing order: bottom strip, middle, top, and the text
        // content last, so the nicknames draw over all three images.
        addView(bottomImage);
        addView(middleImage);
        addView(topImage);
        // Inflated with no root, so the XML root's own layout params are dropped and contentParams
        // are applied before the view is added.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_single_reward_text, null);
        peiNickText = contentView.findViewById(R.id.peiNick_tv);
        bossNickText = contentView.findViewById(R.id.bossNick_tv);
        contentView.setLayoutParams(contentParams);
        addView(contentView);
    }

    public void show() {
        // show reads the flag but never changes it, so callers use setShow(true) to stop later
        // calls from replaying the entrance.
        if (!showing) {
            AnimatorSet as = new AnimatorSet();
            // Scales this whole container from 0 to full size over 1000 ms with deceleration,
            // around its pivot.
            ObjectAnimator o1 = ObjectAnimator.ofFloat(this, "scaleX", 0, 1.0f), o2 = ObjectAnimator.ofFloat(this, "scaleY", 0, 1.0f);
            as.play(o1).with(o2);
            as.setDuration(1000);
            as.setInterpolator(new DecelerateInterpolator());
            as.start();

            animateScrolling();
        }
    }


    private void animateScrolling() {
        topImage.clearAnimation();
        bottomImage.clearAnimation();

        AnimatorSet topAS = new AnimatorSet();
        // The top strip moves 300 px right and back while the bottom moves 300 px left and back,
        // both in one linear 8000 ms run with no repeat.
        ObjectAnimator o1 = ObjectAnimator.ofFloat(topImage, "translationX", 0, 300.0f, 0);

        ObjectAnimator o2 = ObjectAnimator.ofFloat(bottomImage, "translationX", 0, -300.0f, 0);

        topAS.setDuration(8000);

        topAS.setInterpolator(new LinearInterpolator());

        topAS.play(o1).with(o2);
        topAS.start();
    }

    public void setNicks(String pNick, String bNick) {
        // A null or empty name keeps the label's current text rather than blanking it.
        if (!StringUtils.isNullOrEmpty(pNick)) {
            peiNickText.setText(pNick);
        }
        if (!StringUtils.isNullOrEmpty(bNick)) {
            bossNickText.setText(bNick);
        }
    }

    /**
     * Only stores the flag that show reads; it starts or stops no animation.
     */
    public void setShow(boolean showing) {
        this.showing = showing;
    }
}
