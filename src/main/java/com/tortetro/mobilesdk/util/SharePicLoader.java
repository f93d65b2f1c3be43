/*
 * First step of the red-packet share download: decodes the icon bytes, sets the icon as the
 * ShareInfo bitmap and caches it, then always requests the background picture through a
 * SharePicCallback that reads this object's package-private fields.
 */
package com.tortetro.mobilesdk.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.snail.share.ShareInfo;
import com.tortetro.sdkcore.open.DownLoadPicListener;
import com.tortetro.sdkcore.util.ImageUtils;

final class SharePicLoader implements DownLoadPicListener { // 请求背景图分享

    final Activity activity;

    final String activityId;

    final String bgSuffix;

    final String infoJson;

    final String shareText;

    final ShareInfo shareInfo;

    private String iconSuffix;

    private String picUrl;


    SharePicLoader(ShareInfo info, Activity activity, String activityId, String iconSuffix, String picUrl,
                   String bgSuffix, String json, String shareText) {
        shareInfo = info;
        this.activity = activity;
        this.activityId = activityId;
        this.iconSuffix = iconSuffix;
        this.picUrl = picUrl;
        this.bgSuffix = bgSuffix;
        infoJson = json;
        this.shareText = shareText;
    }


    @Override public final void result(byte[] content) { // icon下载结果，随后请求背景图
        if (content != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(content, 0, content.length);
            if (bitmap != null) {
                shareInfo.setBitmap(bitmap);
                // Cached as activityId + "_icon" with iconSuffix, the name and suffix pair
                // showRedPacketShare joins when it looks for a cached icon.
                ImageUtils.saveImageInCache(activity, bitmap, activityId + "_icon", iconSuffix);
            }

        }
        // Null or undecodable icon bytes leave ShareInfo without a bitmap but still lead to this
        // background request.
        ImageUtils.downloadPic(picUrl, new SharePicCallback(this));
    }


    /**
     * Does nothing, so a download reported through this callback ends the chain before the
     * background is requested.
     */
    @Override public final void result(int paramInt, String paramString) {
    }
}
