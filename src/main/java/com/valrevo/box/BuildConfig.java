package com.valrevo.box;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.valrevo.box";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sybox";
  public static final int VERSION_CODE = 42;
  public static final String VERSION_NAME = "1.0.42";
}
