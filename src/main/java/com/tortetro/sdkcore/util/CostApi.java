/*
 * Request parameter names and the endpoint for reporting a user's spending, including server
 * identity and a signature field.
 */
package com.tortetro.sdkcore.util;

/**
 * 上报消费接口封装
 *
 */
public interface CostApi {

    public static final String APP_ID = "nAppId";
    public static final String IDENTITY = "cIdentity";
    public static final String userId = "nUserId";
    public static final String cost = "iCost";
    public static final String sign = "sign";
    public static final String serverId = "iServerId";
    public static final String serverName = "sServerName";

    /**
     * Endpoint that these spending parameters are sent to.
     */
    public static final String URL = "http://api.platform.example/store/platform/sdk/extend/user/cost";
}
