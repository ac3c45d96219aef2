package com.drasarel.xiaoanbao;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 249;
  public static final String VERSION_NAME = "2.4.9";
  // Fields from build type: release
  public static final String BUILD_TYPE = "release";
}
