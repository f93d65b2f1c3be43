package com.tortetro.mobilesdk.util;

/**
 * 补丁接口
 *
 */
public interface PatchListKeys {
    // 请求url
    String URL = "http://api.platform.example/store/platform/app/patch/list";

    // 请求参数
    // 平台id
    String platformId = "iPlatformId";
    // 应用包名
    String packages = "cPackages";
    // 应用版本号
    String versionCodes = "iVersioncodes";
    // 应用类型
    String appType = "cAppType";
}
