package de.zenbenex.Mobile;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "de.zenbenex.Mobile";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 204052;
  public static final String VERSION_NAME = "2.4.5";
}
