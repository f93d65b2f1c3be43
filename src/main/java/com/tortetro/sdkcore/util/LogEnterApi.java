/*
 * Parameter names and the endpoint for the log-entry report, keyed by app, identity and user id.
 */
package com.tortetro.sdkcore.util;

/**
 * 日志上传接口封装
 *
 */
public interface LogEnterApi {
    public static final String APP_ID = "nAppId";
    public static final String IDENTITY = "cIdentity";
    public static final String userId = "nUserId";

    public static final String URL = "http://api.platform.example/store/platform/app/log/enter";
}
