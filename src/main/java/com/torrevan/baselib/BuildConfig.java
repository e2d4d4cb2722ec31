package com.torrevan.baselib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");

  @Deprecated
  public static final String APPLICATION_ID = "com.torrevan.baselib";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";

  //-----------------SDK动态配置 start------------
  public static final boolean isGrayVersion = false;
  public static final boolean IS_DEBUG = false;

  public static final String SDK_RELEASE_HOST = "https://api.sdk.example";

  public static final String SDK_TEST_HOST = "https://api.sdk.example";
  public static final String SDK_DEV_HOST = "https://api.sdk.example";
  //-----------------SDK动态配置 end------------
  //-----------------SDK日志动态配置 start------------

  public static final String LOG_RELEASE_HOST = "https://api.sdk.example";

  public static final String LOG_TEST_HOST = "https://api.sdk.example";
  public static final String LOG_DEV_HOST = "https://api.sdk.example";

  public static final String LIBRARY_PACKAGE_NAME = "com.torrevan.baselib";

  public static final String SDK_BACKUP_HOST = "https://api.sdk.example";
  //-----------------SDK日志动态配置 end------------
  public static final String sdkBuildNo = "202204211127";
  public static final String sdkVersion = "1.4.5";
}
