/*
 * Runnable that downloads an image from a URL through ImageUtils, decodes the bytes into a Bitmap,
 * Base64-encodes it and saves that string under a key built from the stored AID. It saves through
 * the context of the SharedWriter that created it, which runs it on its own thread.
 */
package com.tortetro.sdkcore.localdata.sharedprefs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tortetro.sdkcore.open.DownLoadPicListener;
import com.tortetro.sdkcore.util.ImageUtils;

final class PicDownloadTask implements Runnable {
    final SharedWriter writer;
    private String picUrl;

    PicDownloadTask(SharedWriter writersIn, String urlIn) {
        writer = writersIn;
        picUrl = urlIn;
    }

    @Override
    public final void run() {
        PicDownloadTask task = this;
        ImageUtils.downloadPic(picUrl, new DownLoadPicListener() {
            // The error callback is empty, so a failed download stores nothing.
            @Override
            public final void result(int retCode, String message) {
            }

            @Override
            public final void result(byte[] data) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                // 把Bitmap转换成String保存
                String encImage = ImageUtils.encodeToBase64(bitmap);
                // The key is c_headIcon followed by the AID read when the download finishes, e.g.
                // c_headIcon1001, which is the key SharedReader.getCachedHeadIcon reads.
                String key = "c_headIcon" + new SharedReader().getAid();
                SharedPreferenceHelper.save(task.writer.context, key, encImage);
            }
        });
    }
}
