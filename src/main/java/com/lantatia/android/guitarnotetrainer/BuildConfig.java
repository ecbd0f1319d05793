package com.lantatia.android.guitarnotetrainer;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lantatia.android.guitarnotetrainer.demo";
  public static final String BUILD_TYPE = "releaseDemo";
  public static final String FLAVOR = "demoGoogle";
  public static final int VERSION_CODE = 25;
  public static final String VERSION_NAME = "5.7";
  // Fields from product flavor: demoGoogle
  public static final String FLAVOR_market = "google";
  public static final String FLAVOR_ver = "demo";
}
