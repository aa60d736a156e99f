// Part of the React Native stand-in (stubs/): stands in for RN's Callback.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
