/*
 * Constants only: an endpoint URL and the appId key string.
 */
package com.tortetro.mobilesdk.util;

public interface AnnouncementCountApi {
    String appId = "iAppId";
    String URL = "http://gateway.store-platform.example/store/platform/announcement/user/num";
}
