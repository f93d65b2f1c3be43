/*
 * Defines the endpoint and request field names for reporting an app logout, including the visit
 * log id.
 */
package com.tortetro.sdkcore.util;

public abstract interface LogoutParams2
{
  public static final String APP_ID = "nAppId";
  public static final String IDENTITY = "cIdentity";
  public static final String URL = "http://api.platform.example/store/platform/app/log/out";
  public static final String USER_ID = "nUserId";
  public static final String VISIT_LOG_ID = "nVisitLogId";
}
