// Part of the React Native stand-in (stubs/): stands in for RN's Promise, how a native module
// answers a JS call.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(String message);
}
