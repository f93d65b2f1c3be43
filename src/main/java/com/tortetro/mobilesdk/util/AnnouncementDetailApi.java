/*
 * Constants only: a detail endpoint URL and its announcementId key string.
 */
package com.tortetro.mobilesdk.util;

public interface AnnouncementDetailApi {

    String announcementId = "nAnnouncementId";

    String URL = "http://gateway.store-platform.example/store/platform/announcement/user/detail";
}
