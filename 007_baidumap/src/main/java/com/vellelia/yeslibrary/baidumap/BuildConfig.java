package com.vellelia.yeslibrary.baidumap;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.vellelia.yeslibrary.baidumap";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 202009251;
  public static final String VERSION_NAME = "3.1.0";
}
