// Part of the React Native stand-in (stubs/): stands in for RN's JavaOnlyArray, a WritableArray
// backed by a plain ArrayList.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * A list-backed WritableArray in which equals and hashCode are not overridden, so two arrays
 * holding equal elements compare unequal, unlike RN's JavaOnlyArray, which compares its backing
 * lists.
 */
public class JavaOnlyArray implements WritableArray {
    private final List<Object> backingList = new ArrayList<>();

    static ReadableType typeOf(Object value) {
        if (value == null) {
            return ReadableType.Null;
        } else if (value instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (value instanceof Number) {
            return ReadableType.Number;
        } else if (value instanceof String) {
            return ReadableType.String;
        } else if (value instanceof ReadableMap) {
            return ReadableType.Map;
        } else {
            return ReadableType.Array;
        }
    }

    @Override
    public int size() {
        return backingList.size();
    }

    @Override
    public boolean isNull(int index) {
        return backingList.get(index) == null;
    }

    @Override
    public ReadableType getType(int index) {
        return typeOf(backingList.get(index));
    }

    @Override
    public String getString(int index) {
        return (String) backingList.get(index);
    }

    @Override
    public int getInt(int index) {
        return ((Number) backingList.get(index)).intValue();
    }

    @Override
    public double getDouble(int index) {
        return ((Number) backingList.get(index)).doubleValue();
    }

    @Override
    public boolean getBoolean(int index) {
        return (Boolean) backingList.get(index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) backingList.get(index);
    }

    @Override
    public ReadableArray getArray(int index) {
        return (ReadableArray) backingList.get(index);
    }

    @Override
    public void pushString(String value) {
        backingList.add(value);
    }

    @Override
    public void pushInt(int value) {
        backingList.add(value);
    }

    @Override
    public void pushDouble(double value) {
        backingList.add(value);
    }

    @Override
    public void pushBoolean(boolean value) {
        backingList.add(value);
    }

    @Override
    public void pushNull() {
        backingList.add(null);
    }

    @Override
    public void pushMap(ReadableMap value) {
        backingList.add(value);
    }

    @Override
    public void pushArray(ReadableArray value) {
        backingList.add(value);
    }

    @Override
    public String toString() {
        return backingList.toString();
    }
}
