package com.daltelin.kurviger;

public final class BuildConfig {
  public static final String APPLICATION_ID = "gr.cydetro.kurviger";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 198;
  public static final String VERSION_NAME = "2.2.28";
}
