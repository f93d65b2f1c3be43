/*
 * Defines the endpoint and request field names for submitting user feedback; callers use each
 * constant as a key in the body sent to URL.
 */
package com.tortetro.sdkcore.util;

public abstract interface FeedbackParams
{
  public static final String APP_ID = "nAppId";
  public static final String CONTACT = "sContact";
  public static final String CONTEXT = "sContext";
  public static final String EXTEND = "cExtend";
  public static final String FEEDBACK_APP_ID = "nFeedbackAppId";
  public static final String IDENTITY = "cIdentity";
  public static final String URL = "http://api.platform.example/store/platform/center/user/feedback";
  public static final String USER_ID = "nUserId";
}
