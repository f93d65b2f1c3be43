/*
 * Pairs the patch list endpoint URL with the four key strings declared beside it.
 */
package com.tortetro.mobilesdk.util;

public interface PatchListApi {
    String packages = "cPackages";
    String versionCodes = "iVersioncodes";
    String platformId = "iPlatformId";
    String appType = "cAppType";
    String URL = "http://gateway.store-platform.example/store/platform/app/patch/list";
}
