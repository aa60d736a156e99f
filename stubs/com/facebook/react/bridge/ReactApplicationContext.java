// Part of the React Native stand-in (stubs/): stands in for RN's ReactApplicationContext, the
// context of one React instance.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context);
    }
}
