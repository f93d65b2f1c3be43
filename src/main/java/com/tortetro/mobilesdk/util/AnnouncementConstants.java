/*
 * Holds the endpoint and the app id key used to query a user's announcement count.
 */
package com.tortetro.mobilesdk.util;

public interface AnnouncementConstants {
    /** API请求 URL：查询公告数量。 */
    String URL = "http://api.app1.gamestore.example/store/platform/announcement/user/num";

    // 用于查询公告数量的API参数
    /** API参数键: 应用 ID。 */
    String APP_ID_KEY = "iAppId";
}
