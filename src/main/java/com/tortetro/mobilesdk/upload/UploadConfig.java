/*
 * Holds the report endpoint URLs and the server id and name that every signed request carries.
 */
package com.tortetro.mobilesdk.upload;

public final class UploadConfig {
    // 数据上报接口地址
    static String levelUrl = "http://api.gamestore.example/store/platform/sdk/extend/user/level/v2";
    static String taskUrl = "http://api.gamestore.example/store/platform/sdk/extend/user/task/v2";
    static String costUrl = "http://api.gamestore.example/store/platform/sdk/extend/user/cost/v2";
    static String rankUrl = "http://api.gamestore.example/store/platform/sdk/extend/user/rank/v2";
    static String friendUrl = "http://api.gamestore.example/store/platform/sdk/extend/user/friend/v2";
    static String onlineUrl = "http://api.gamestore.example/store/platform/sdk/extend/user/line";

    /**
     * Read when each SignedRequestParams is constructed, so set these before reporting; until
     * then, the initial values are sent and signed.
     */
    public static String serverId = "";
    public static String serverName = "";

}
