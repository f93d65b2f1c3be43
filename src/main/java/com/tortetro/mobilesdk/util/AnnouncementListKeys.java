/*
 * Holds the endpoint and app-id parameter key for listing announcements.
 */
package com.tortetro.mobilesdk.util;

/**
 * 公告列表
 *
 */
public interface AnnouncementListKeys {

    String URL = "http://api.platform.example/store/platform/announcement/user/list";

    String appId = "iAppId";
}
