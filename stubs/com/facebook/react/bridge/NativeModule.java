// Part of the React Native stand-in (stubs/): stands in for RN's NativeModule.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    void initialize();

    void onCatalystInstanceDestroy();
}
