/*
 * Parameter names and the endpoint for reporting a login, covering the user, session, channel,
 * platform and SDK versions, device identifiers and an extension field.
 */
package com.tortetro.sdkcore.util;

/**
 * 上报登陆接口参数封装
 *
 */
public interface LoginApi {

    public static final String APP_ID = "nAppId";
    public static final String userId = "nUserId";
    public static final String ip = "cIp";
    /**
     * These keys have no letter prefix, unlike most others here, so they must be copied exactly as
     * written when the request is built.
     */
    public static final String deviceId = "deviceId";
    public static final String vendor = "vendor";
    public static final String uuid = "uuid";

    public static final String channelId = "channelId";
    public static final String sessionId = "cSessionId";
    public static final String os = "cOs";
    public static final String channel = "cChannel";

    public static final String platformVersion = "cPlatformVersion";
    public static final String platformId = "iPlatformId";
    public static final String loginType = "cLoginType";
    public static final String sdkVersion = "cSdkVersion";

    public static final String appChannel = "cAppChannel";
    public static final String imei = "cImei";
    public static final String macAddr = "cMacAddr";
    public static final String phoneModel = "cPhoneModel";

    public static final String extend = "sExtend";

    /**
     * phone and prodVersion are also unprefixed keys.
     */
    public static final String phone = "phone";
    public static final String prodVersion = "prodVersion";

    /**
     * Endpoint that the login parameters are sent to.
     */
    public static final String URL = "http://api.platform.example/store/platform/sdk/login";
}
