/*
 * Turns a JS-side ReadableMap into an Android Bundle, walking nested maps and arrays recursively.
 * readableMapToBundle handles map entries and hands arrays to putArray, which calls back into
 * readableMapToBundle for each map element. Numbers always arrive as doubles, so a JS 5 is stored
 * as 5.0 and Bundle.getInt on that key returns its default.
 */
package com.yy.mobile.plugin.reactnative.base;

import android.os.Bundle;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;

/**
 * Converts what JS hands over into Android types.
 */
public class ReactArgumentConverter {

    /**
     * Each entry by its type: string, number (as double), boolean, map (as Bundle), array, null.
     */
    public static Bundle readableMapToBundle(ReadableMap map) {
        // A new Bundle per call, so nested maps never share a Bundle with their parent.
        Bundle bundle = new Bundle();
        ReadableMapKeySetIterator iterator = map.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            switch (map.getType(key)) {
                case String:
                    bundle.putString(key, map.getString(key));
                    break;
                case Number:
                    bundle.putDouble(key, map.getDouble(key));
                    break;
                case Boolean:
                    bundle.putBoolean(key, map.getBoolean(key));
                    break;
                case Map:
                    // Recursion depth follows the nesting depth of the JS object.
                    bundle.putBundle(key, readableMapToBundle(map.getMap(key)));
                    break;
                case Array:
                    putArray(bundle, key, map.getArray(key));
                    break;
                default:
                    // Null, and any other type not listed, is kept as a key with a null string
                    // value.
                    bundle.putString(key, null);
                    break;
            }
        }
        return bundle;
    }

    /**
     * An array of maps becomes a Bundle[]; any other array an Object[] of its converted values.
     */
    private static void putArray(Bundle bundle, String key, ReadableArray array) {
        // Example: ["s", 2] becomes Object[]{"s", 2.0}; [{"x":"y"}] becomes a Bundle[] of one
        // Bundle.
        int size = array.size();
        Object[] values = new Object[size];
        boolean allMaps = true;
        for (int i = 0; i < size; i++) {
            ReadableType type = array.getType(i);
            // Stays true only while every element so far is a map; an empty array also leaves it
            // true and yields an empty Bundle[].
            allMaps = allMaps && type == ReadableType.Map;
            switch (type) {
                case String:
                    values[i] = array.getString(i);
                    break;
                case Number:
                    values[i] = array.getDouble(i);
                    break;
                case Boolean:
                    values[i] = array.getBoolean(i);
                    break;
                case Map:
                    values[i] = readableMapToBundle(array.getMap(i));
                    break;
                // Null elements and nested arrays both become null entries.
                default:
                    values[i] = null;
                    break;
            }
        }
        if (allMaps) {
            Bundle[] bundles = new Bundle[size];
            // Every value is a Bundle here, so the copy into the Bundle[] cannot fail its element
            // type check.
            System.arraycopy(values, 0, bundles, 0, size);
            bundle.putParcelableArray(key, bundles);
        } else {
            // Stored as a Serializable; a null element or a Bundle mixed with strings still goes
            // into this Object[].
            bundle.putSerializable(key, values);
        }
    }
}
