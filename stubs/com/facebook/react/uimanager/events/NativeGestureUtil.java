// Part of the React Native stand-in (stubs/): RN's NativeGestureUtil. With no JS touch handling
// to cancel, notifyNativeGestureStarted does nothing.
package com.facebook.react.uimanager.events;

import android.view.MotionEvent;
import android.view.View;

public class NativeGestureUtil {
    public static void notifyNativeGestureStarted(View view, MotionEvent event) {
    }
}
