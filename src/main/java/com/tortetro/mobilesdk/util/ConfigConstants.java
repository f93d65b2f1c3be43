/*
 * Holds the SDK config endpoint and its app id and platform id keys. Their values equal
 * same-valued keys in SdkConstants.ParamKeys.
 */
package com.tortetro.mobilesdk.util;

public interface ConfigConstants {
    // 用于获取配置信息的API URL
    /** API请求 URL：获取配置信息。 */
    String URL = "http://api.app1.gamestore.example/store/platform/sdk/config";

    // 用于获取配置信息的API参数
    /** API参数键: 应用 ID。 */
    String APP_ID_KEY_F = "iAppId";

    /** API参数键: 平台 ID。 */
    String PLATFORM_ID_KEY_D = "iPlatformId";
}
