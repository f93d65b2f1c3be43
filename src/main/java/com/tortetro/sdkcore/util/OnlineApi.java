/*
 * Parameter names and the endpoint for reporting online time, keyed by app, user and session.
 */
package com.tortetro.sdkcore.util;

/**
 * 在线时长上报
 *
 */
public interface OnlineApi {

    public static final String APP_ID = "nAppId";
    public static final String userId = "nUserId";
    public static final String sessionId = "cSessionId";

    public static final String URL = "http://api.platform.example/store/platform/sdk/online";
}
