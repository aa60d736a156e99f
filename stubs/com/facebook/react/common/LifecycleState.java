// Part of the React Native stand-in (stubs/): stands in for RN's LifecycleState.
package com.facebook.react.common;

public enum LifecycleState {
    BEFORE_CREATE,
    BEFORE_RESUME,
    RESUMED
}
