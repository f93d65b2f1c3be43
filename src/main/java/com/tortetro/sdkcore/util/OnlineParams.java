/*
 * Defines the endpoint and request field names for an online-status report.
 */
package com.tortetro.sdkcore.util;

public interface OnlineParams
{
  public static final String APP_ID = "nAppId";
  public static final String SESSION_ID = "cSessionId";
  public static final String URL = "http://api.platform.example/store/platform/sdk/online";
  public static final String USER_ID = "nUserId";
}
