/*
 * A RelativeLayout that inflates layout_reward_animation and holds a star container and a text
 * container. showReward makes both containers visible, starts the star flash with the given count
 * and shows the shortened nicknames; hide collapses both again. The finish callback is passed
 * straight to the star container, so the manager's handler runs when the star animation reports it
 * has finished. Every constructor calls initViews, so the child references are set before any
 * other method runs.
 */
package com.yy.mobile.plugin.reactnative.viewmanager.GiftRewardAnimation;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.yy.mobile.plugin.reactnative.core.R;
import com.yy.mobile.plugin.reactnative.viewmanager.GiftRewardAnimation.children.StarViewContainer;
import com.yy.mobile.plugin.reactnative.viewmanager.GiftRewardAnimation.children.TextContainer;

public class RNGiftAniamtionView extends RelativeLayout {
    private StarViewContainer starContainer;
    private TextContainer textContainer;


    public RNGiftAniamtionView(Context context) {
        super(context);
        initViews(context);
    }

    public RNGiftAniamtionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RNGiftAniamtionView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_reward_animation, this);
        // Both ids must exist in the inflated layout, because every other method uses these fields
        // without a null check.
        starContainer = findViewById(R.id.view_container);
        textContainer = findViewById(R.id.text_container);
    }

    /**
     * Keeps the first 8 UTF-16 units and appends "...": a 10-character nick "abcdefghij" becomes
     * "abcdefgh...", an 8-character one is unchanged, and null or empty is returned as is.
     */
    private String abbreviateName(String nick) {
        String abbNick;
        if (!TextUtils.isEmpty(nick) && nick.length() > 8) {
            abbNick = nick.substring(0, 8) + "...";
        } else {
            abbNick = nick;
        }
        return abbNick;
    }

    public void setAnimationFinishedCallBack(StarViewContainer.AnimationFinishedCallback callback){
        starContainer.setAnimationFinishedCallback(callback);
    }


    public void hide(){
        this.starContainer.setVisibility(GONE);
        this.textContainer.setVisibility(GONE);
        // The setShow(false) here undoes the setShow(true) in showReward.
        this.textContainer.setShow(false);
    }

    public void showReward(int count, String peipeiNick, String bossNick, String logoUrl) {

        // An empty logo string is turned into null, so the star container receives a single "no
        // photo" value.
        if (!TextUtils.isEmpty(logoUrl)) {
            starContainer.setShowPhoto(logoUrl);
        } else {
            starContainer.setShowPhoto(null);
        }

        // Both containers are made visible before the animations start, so the flash and the text
        // are drawn from their first frame.
        starContainer.setVisibility(VISIBLE);
        textContainer.setVisibility(VISIBLE);
        starContainer.playFlash(count);
        textContainer.show();
        textContainer.setShow(true);
        textContainer.setNicks(abbreviateName(peipeiNick), abbreviateName(bossNick));

        // 消费点击事件，避免点击穿透到下层视图
        starContainer.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

            }
        });
        // These listeners are attached again on every showReward call, each replacing the previous
        // one.
        textContainer.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });
    }

}
