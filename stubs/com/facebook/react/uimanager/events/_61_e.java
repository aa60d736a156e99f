// Part of the React Native stand-in (stubs/): the class the code calls as
// com.facebook.react.uimanager.events._61_e; its _61_a(View, MotionEvent) does nothing.
package com.facebook.react.uimanager.events;

import android.view.MotionEvent;
import android.view.View;

public class _61_e {
    public static void _61_a(View view, MotionEvent event) {
    }
}
