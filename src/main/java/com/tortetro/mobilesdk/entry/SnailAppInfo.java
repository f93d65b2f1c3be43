/*
 * Plain holder for the app id and key that snailInit copies into SdkEntry; an unset appId stays 0.
 */
package com.tortetro.mobilesdk.entry;

/**
 * 应用信息：平台分配的appId和appKey
 */
public class SnailAppInfo {

    private int appId;

    private String appKey;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
