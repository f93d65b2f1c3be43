/*
 * Constants only: a list endpoint URL and the appId key.
 */
package com.tortetro.mobilesdk.util;

public interface AnnouncementListApi {
    String appId = "iAppId";

    String URL = "http://gateway.store-platform.example/store/platform/announcement/user/list";
}
