/*
 * Second step of the red-packet share download: decodes the background bytes, caches the bitmap
 * under the loader's activity id and background suffix, and opens the share dialog with the
 * ShareInfo the loader prepared.
 */
package com.tortetro.mobilesdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tortetro.mobilesdk.share.ShareRedDialog;
import com.tortetro.sdkcore.open.DownLoadPicListener;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.ImageUtils;

final class SharePicCallback implements DownLoadPicListener {

    private SharePicLoader parent;


    SharePicCallback(SharePicLoader sloader) {
        parent = sloader;
    }


    @Override public final void result(byte[] bgBitmap) {
        if (bgBitmap != null) {
            Bitmap bg = BitmapFactory.decodeByteArray(bgBitmap, 0, bgBitmap.length);
            if (bg == null) {
                DeviceInfoUtil.showToast("无法解析资源");
            } else if (ImageUtils.saveImageInCache(parent.activity, bg, parent.activityId, parent.bgSuffix)) {
                ShareRedDialog shareDialog = new ShareRedDialog(parent.activity, bg, parent.infoJson,
                        parent.shareInfo, parent.shareText);
                shareDialog.show();
            }
        }
    }


    @Override public final void result(int paramInt, String paramString) {
    }
}
