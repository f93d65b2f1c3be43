package com.tortetro.mobilesdk;

public final class BuildConfig {
  private static boolean DEBUG = Boolean.parseBoolean(null);
  private static String APPLICATION_ID = "com.tortetro.mobilesdk";
  private static String BUILD_TYPE = "release";
  private static String FLAVOR = "";
  private static int VERSION_CODE = -1;
  private static String VERSION_NAME = "";
}
