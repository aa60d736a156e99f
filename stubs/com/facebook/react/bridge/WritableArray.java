// Part of the React Native stand-in (stubs/): stands in for RN's WritableArray (an array for JS).
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {
    void pushString(String value);

    void pushInt(int value);

    void pushDouble(double value);

    void pushBoolean(boolean value);

    void pushNull();

    void pushMap(ReadableMap value);

    void pushArray(ReadableArray value);
}
