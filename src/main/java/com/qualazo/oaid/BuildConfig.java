package com.qualazo.oaid;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.qualazo.oaid";
  public static final String BUILD_TYPE = "debug";
}
