package com.pelvabex.activity;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.mobileapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 70;
  public static final String VERSION_NAME = "2.70-build-20201217";
  public static final String BASE_URL = "https://api-server.example/api/";
  public static final String SHORT_BASE_URL = "https://api-server.example/";
}
