// Part of the React Native stand-in (stubs/): stands in for RN's JavaScriptModule, the marker of
// interfaces whose calls go to JS.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
