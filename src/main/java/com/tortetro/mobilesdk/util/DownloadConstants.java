/*
 * Collects the user download endpoint and the seven keys sent with it. Each value is the literal
 * wire name, so suffixes such as _B or _E change nothing in the request.
 */
package com.tortetro.mobilesdk.util;

public interface DownloadConstants {
    /** API请求 URL：用户下载。 */
    String URL = "http://api.app1.gamestore.example/store/platform/app/user/download";

    /** API参数键: 状态。 */
    String STATUS_KEY_B = "cStatus";

    /** API参数键: 网络环境。 */
    String NET_CATE_KEY_B = "iNetCate";

    /** API参数键: 应用 ID。 */
    String APP_ID_KEY_E = "iAppId";

    /** API参数键: 渠道 ID。 */
    String CHANNEL_KEY_B = "cChannel";

    /** API参数键: 平台 ID。 */
    String PLATFORM_ID_KEY_C = "iPlatformId";

    /** API参数键: 来源。 */
    String SOURCE_KEY_C = "source";

    /** API参数键: 国际移动设备标识 (IMEI)。 */
    String CIMEI = "cImei";
}
