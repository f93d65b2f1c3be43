/*
 * Loads remote images for gift pack views. A hit in the memory cache is set at once. Otherwise the
 * bytes are downloaded, decoded at a power-of-two reduction that stays at least the requested
 * size, cached, and set only if the view still wants that address. The singleton's LruCache and
 * its weak view-to-address map are shared by all callers.
 */
package com.tortetro.mobilesdk.giftpacks.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.tortetro.sdkcore.open.DownLoadPicListener;
import com.tortetro.sdkcore.util.ImageUtils;
import com.tortetro.sdkcore.util.SdkLog;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 礼包弹窗的图片加载：下载后按目标尺寸缩小，放进内存缓存再设到ImageView上
 */
public final class GiftImageLoader {

    private static final String TAG = "GiftImageLoader";

    private static GiftImageLoader instance;

    /**
     * The limit is counted in bytes because sizeOf returns each bitmap's byte count; older entries
     * are evicted once the total exceeds 4 MB.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /** 每个ImageView最后要的地址 */
    private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

    public static synchronized GiftImageLoader getInstance() {
        if (instance == null) {
            instance = new GiftImageLoader();
        }
        return instance;
    }

    private GiftImageLoader() {
    }

    /**
     * @param defaultRes 图片到达前显示的资源，0为不设
     */
    public void loadImage(final String url, final ImageView view, int defaultRes, final int width, final int height) {
        if (defaultRes != 0) {
            view.setImageResource(defaultRes);
        }
        if (TextUtils.isEmpty(url)) {
            // Clearing the wanted address makes a download still in flight for this view leave it
            // alone.
            wanted.remove(view);
            return;
        }
        // 列表行会被复用，到达的图片只设给仍然要这个地址的ImageView
        wanted.put(view, url);
        Bitmap cached = cache.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        ImageUtils.downloadPic(url, new DownLoadPicListener() {
            @Override
            public void result(byte[] data) {
                Bitmap bitmap = decode(data, width, height);
                if (bitmap == null) {
                    SdkLog.w(TAG, "not an image: " + url);
                    return;
                }
                // The bitmap is cached even if the view has moved on, so the next request for this
                // address hits the cache.
                cache.put(url, bitmap);
                if (url.equals(wanted.get(view))) {
                    view.setImageBitmap(bitmap);
                }
            }

            @Override
            public void result(int code, String message) {
                SdkLog.w(TAG, "load " + url + " failed: " + code + " " + message);
            }
        });
    }

    private static Bitmap decode(byte[] data, int width, int height) {
        if (data == null || data.length == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        // Halving continues while the next halving still covers the target. For example, 1000x800
        // at 200x150 gives 2, then 4, and stops before 8 because 1000/8 is below 200, so it
        // decodes at about 250x200. A zero or negative target means no reduction.
        while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width
                && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // Returns null for bytes that are not an image, which the caller logs and skips.
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
