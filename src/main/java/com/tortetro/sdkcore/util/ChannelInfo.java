/*
 * Reads the channel id from the app's manifest meta-data and the app's version name, both through
 * SdkEntry's context. Both give "" when that context is missing.
 */
package com.tortetro.sdkcore.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tortetro.sdkcore.entry.SdkEntry;

/**
 * Channel values of the game build sent with the SDK login.
 */
public final class ChannelInfo {
    private static final String TAG = "ChannelInfo";

    /**
     * The channel id from the manifest meta-data SNAIL_CHANNEL_ID, or "" when there is none.
     */
    public static String getChannel() {
        Context context = SdkEntry.getInstance().getContext();
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                // Bundle.get returns the raw value, so a number written in the manifest comes back
                // as an Integer and toString makes "1001" of it.
                Object value = appInfo.metaData.get("SNAIL_CHANNEL_ID");
                if (value != null) {
                    return value.toString();
                }
            }
        } catch (Exception e) {
            // A missing package or a failed meta-data read is logged and ends in the same "" as
            // having no value.
            SdkLog.w(TAG, e);
        }
        return "";
    }

    /**
     * The game runs on no other platform app, so there is no platform id; callers use their
     * default.
     */
    public static String getPlatformId() {
        return "";
    }

    /**
     * The version name of the game app.
     */
    public static String getPlatformVersion() {
        Context context = SdkEntry.getInstance().getContext();
        return context == null ? "" : DeviceInfoUtil.getAppVersion(context);
    }
}
