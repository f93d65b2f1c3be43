/*
 * Parameter names and the endpoint for reporting a user logout by app, identity and user id.
 */
package com.tortetro.sdkcore.util;

/**
 * 上传登出接口封装
 *
 */
public interface LogoutApi {

    public static final String APP_ID = "nAppId";
    public static final String IDENTITY = "cIdentity";
    public static final String userId = "nUserId";

    public static final String URL = "http://api.platform.example/store/platform/sdk/user/logout";
}
