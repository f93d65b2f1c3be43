/*
 * Resolves the media id from the host app's manifest meta-data entry media_id, looked up through
 * the package manager with the context taken from the SdkEntry singleton when the reader is
 * created. If that entry is absent, meta-data is missing or the lookup throws, it falls back to
 * the channel id saved through SharedReader, whose default is "0".
 */
package com.tortetro.sdkcore.localdata.manifest;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.util.SdkLog;

/**
 * 清单读取器，读取AndroidManifest.xml里设置的相关参数（默认值）。
 */
public final class ManifestReader {
    private String TAG = "ManifestReader";
    private Context context = SdkEntry.getInstance().getContext();

    /**
     * 获取清单中的media_id，没有时返回渠道号。
     */
    public final String getMediaId() {
        // The channel id is read on every call, even when the manifest value ends up being
        // returned.
        final String channelId = new SharedReader().getChannelId();
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                Object obMetaData = appInfo.metaData.get("media_id");
                if (obMetaData != null) {
                    // Any meta-data type is accepted and turned into text, e.g. a numeric value
                    // 123 comes back as "123".
                    return obMetaData.toString();
                }
            }
        } catch (Exception e) {
            SdkLog.error(TAG, e.getMessage(), e);
        }
        SdkLog.debug(TAG, "getMediaID is channelID: " + channelId);
        return channelId;
    }

}
