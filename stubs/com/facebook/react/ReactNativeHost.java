// Part of the React Native stand-in (stubs/): stands in for RN's ReactNativeHost;
// the code only names it as a return type.
package com.facebook.react;

public abstract class ReactNativeHost {
}
