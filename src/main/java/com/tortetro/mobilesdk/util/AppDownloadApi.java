/*
 * Groups seven key strings with a download endpoint URL; as interface fields they are compile-time
 * constants inlined into callers.
 */
package com.tortetro.mobilesdk.util;

public interface AppDownloadApi {
    String appId = "iAppId";
    String status = "cStatus";
    String netCate = "iNetCate";
    String platformId = "iPlatformId";
    String channel = "cChannel";
    String source = "source";
    String CIMEI = "cImei";
    String URL = "http://gateway.store-platform.example/store/platform/app/user/download";
}
