/*
 * Holds the endpoint and parameter key for requesting one announcement's detail.
 */
package com.tortetro.mobilesdk.util;

/**
 * 公告详情
 *
 */
public interface AnnouncementDetailKeys {

    String URL = "http://api.platform.example/store/platform/announcement/user/detail";

    String announcementId = "nAnnouncementId";

}
