package com.yy.mobile.plugin.reactnative.utils;

import android.content.Context;

/**
 * dp 与 px 转换
 */
public class DensityUtils {

    /**
     * Rounds to the nearest pixel, as StarViewContainer.dpToPx does.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds: 3 dp at density 1.5 gives 4.5 + 0.5, so 5 px.
        return (int) (dp * scale + 0.5f);
    }
}
