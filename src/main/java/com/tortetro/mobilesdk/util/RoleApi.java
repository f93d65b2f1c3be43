/*
 * Pairs the role endpoint URL with four key strings, whose values carry no type prefix.
 */
package com.tortetro.mobilesdk.util;

public interface RoleApi {
    String CHANNELID = "channelId";
    String prodVersion = "prodVersion";
    String deviceId = "deviceId";
    String vendor = "vendor";

    String URL = "http://gateway.store-platform.example/store/platform/sdk/user/role";
}
