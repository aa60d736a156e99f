/*
 * An image view that shows one of two microphone drawables depending on a boolean state.
 */
package com.yy.mobile.plugin.reactnative.viewmanager.micview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.yy.mobile.plugin.reactnative.core.R;

public class RNMicView extends AppCompatImageView {

    public RNMicView(Context context) {
        super(context);
        // Starts in the open state so an icon appears before any prop is set.
        setState(true);
    }

    public RNMicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setState(true);
    }

    public void setState(boolean isOpenMic){
        setImageResource(isOpenMic ? R.drawable.mic_open : R.drawable.mic_close);
    }

}
