/*
 * Compile-time constants that mark this plugin build as a non-debug release and fix its
 * application id, empty flavor, version code and version name.
 */
package com.yy.mobile.plugin.reactnative.core;

public final class PluginBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.yy.mobile.plugin.reactnative.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 110;
  public static final String VERSION_NAME = "87.0.0";
}
