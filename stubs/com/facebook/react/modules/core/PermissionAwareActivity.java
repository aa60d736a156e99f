// Part of the React Native stand-in (stubs/): stands in for RN's PermissionAwareActivity (only
// the member the code overrides).
package com.facebook.react.modules.core;

public interface PermissionAwareActivity {
    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
