/*
 * Gathers the user role endpoint with its vendor, channel, product version and device keys.
 * SdkConstants.ParamKeys.URL is this endpoint with /identity appended.
 */
package com.tortetro.mobilesdk.util;

public interface RoleIdentityConstants {
    /** API参数键: 厂商。 */
    String VENDOR_KEY = "vendor";

    /** API参数键: 频道 ID。 */
    String CHANNELID = "channelId";

    /** API请求 URL：用户角色。 */
    String URL = "http://api.app1.gamestore.example/store/platform/sdk/user/role";

    /** API参数键: 产品版本号。 */
    String PROD_VERSION_KEY = "prodVersion";

    /** API参数键: 设备 ID。 */
    String DEVICE_ID_KEY = "deviceId";
}
