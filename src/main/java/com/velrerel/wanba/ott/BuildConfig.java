package com.velrerel.wanba.ott;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velrerel.wanba.ott";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dangbei";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "2.0.2";
}
