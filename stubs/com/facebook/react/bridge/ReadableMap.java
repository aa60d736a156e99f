// Part of the React Native stand-in (stubs/): stands in for RN's ReadableMap (a map from JS).
package com.facebook.react.bridge;

public interface ReadableMap {
    boolean hasKey(String name);

    boolean isNull(String name);

    double getDouble(String name);

    int getInt(String name);

    boolean getBoolean(String name);

    String getString(String name);

    ReadableMap getMap(String name);

    ReadableArray getArray(String name);

    ReadableType getType(String name);

    ReadableMapKeySetIterator keySetIterator();
}
