/*
 * Compile-time build constants for a release, non-debug build with no flavor, plus its package
 * name, version code and version name.
 */
package com.jalvanex.ithome;

public final class AppBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.jalvanex.ithome";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 20007582;
  public static final String VERSION_NAME = "7.58";
}
