// Part of the React Native stand-in (stubs/): stands in for RN's ReadableType.
package com.facebook.react.bridge;

public enum ReadableType {
    Null,
    Boolean,
    Number,
    String,
    Map,
    Array
}
