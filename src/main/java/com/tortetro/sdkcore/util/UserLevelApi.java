/*
 * Parameter names and the endpoint for reporting a user's game level, together with server, role
 * name and a signature field.
 */
package com.tortetro.sdkcore.util;

/**
 * 上报用户等级请求参数封装
 *
 */
public interface UserLevelApi {
    public static final String APP_ID = "nAppId";
    public static final String IDENTITY = "cIdentity";
    public static final String userId = "nUserId";
    public static final String gameLevel = "iGameLevel";
    public static final String serverId = "iServerId";
    public static final String sign = "sign";
    public static final String serverName = "sServerName";
    public static final String roleName = "sRoleName";

    /**
     * Endpoint that these level parameters are sent to.
     */
    public static final String URL = "http://api.platform.example/store/platform/sdk/extend/user/level";
}
