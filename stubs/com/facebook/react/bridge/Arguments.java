// Part of the React Native stand-in (stubs/): stands in for RN's Arguments; maps and arrays are
// plain Java-backed (JavaOnlyMap, JavaOnlyArray).
package com.facebook.react.bridge;

public class Arguments {
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
