package com.brilano.classicvegasslots;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brilano.doublexcasino";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googleplay_double_x";
  public static final int VERSION_CODE = 30;
  public static final String VERSION_NAME = "1.2.8";
}
