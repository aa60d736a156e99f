// Part of the React Native stand-in (stubs/): stands in for RN's ReactApplication interface.
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
