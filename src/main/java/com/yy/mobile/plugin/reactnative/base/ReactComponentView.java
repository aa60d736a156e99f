/*
 * Container that, after every layout request, re-measures itself with the most recent measure
 * specs and re-lays out at its current bounds. onMeasure records the specs, requestLayout posts
 * the relayout task, and that task reuses the recorded specs. Touch interception also tells React
 * Native when this view takes over a gesture.
 */
package com.yy.mobile.plugin.reactnative.base;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.facebook.react.uimanager.events.NativeGestureUtil;

/**
 * Container view that re-measures and re-lays out itself with the last measure specs
 * after every layout request.
 */
public class ReactComponentView extends RelativeLayout {
    /**
     * Reuses the specs stored by onMeasure; if it runs before any measure pass, both specs are
     * still 0.
     */
    private Runnable relayoutTask = new Runnable() {
        @Override
        public void run() {
            // 用最近一次的测量规格重新测量并布局
            measure(lastWidthMeasureSpec,lastHeightMeasureSpec);
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };
    public ReactComponentView(Context context) {
        super(context);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (super.onInterceptTouchEvent(event)) {
            // Lets React Native's JS responder know a native gesture has started once the parent
            // decides to intercept.
            NativeGestureUtil.notifyNativeGestureStarted(this, event);
            return true;
        }
        return false;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        scheduleRelayout();
    }

    private int lastWidthMeasureSpec;
    private int lastHeightMeasureSpec;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        lastWidthMeasureSpec = widthMeasureSpec;
        lastHeightMeasureSpec = heightMeasureSpec;
    }

    private void scheduleRelayout() {
        // Removing before posting means several requests in one frame leave only one pending run.
        removeCallbacks(relayoutTask);
        post(relayoutTask);
    }
}
