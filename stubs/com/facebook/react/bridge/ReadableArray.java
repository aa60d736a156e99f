// Part of the React Native stand-in (stubs/): stands in for RN's ReadableArray (an array from JS).
package com.facebook.react.bridge;

public interface ReadableArray {
    int size();

    boolean isNull(int index);

    ReadableType getType(int index);

    String getString(int index);

    int getInt(int index);

    double getDouble(int index);

    boolean getBoolean(int index);

    ReadableMap getMap(int index);

    ReadableArray getArray(int index);
}
