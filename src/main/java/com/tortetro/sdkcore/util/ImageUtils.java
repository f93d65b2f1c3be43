/*
 * Loads, shrinks, encodes, caches and downloads bitmaps. decodeSampledFile reads an image's
 * bounds, picks a subsampling factor from a target width or height, and decodes at that size. It
 * then hands the bitmap to compressToSize, which lowers JPEG quality until a kilobyte limit is
 * met, can write the bytes to a file, and decodes the bitmap again from them. ImageInfo carries
 * the original path, save prefix, cache path and bitmap through that chain. The remaining methods
 * are independent helpers for Base64, the activity cache directory and asynchronous download.
 */
package com.tortetro.sdkcore.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tortetro.sdkcore.open.DownLoadPicListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;

public final class ImageUtils
{
  private static String TAG = "ImageUtils";

  // Lowers the JPEG quality until the data fits into paramInt kilobytes, optionally saving the result
  private static ImageInfo compressToSize(ImageInfo paramImageInfo, int paramInt)
  {
    int i = 100;
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
    paramImageInfo.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, localByteArrayOutputStream);
    // Each pass clears the buffer, recompresses at the current quality and lowers it by 10. With a
    // 200 KB limit, a 700 KB first result is retried at 100, 90, 80 and so on. The loop stops once
    // the size is at most 200 KB or after quality 0, so the limit is not always reached.
    while ((localByteArrayOutputStream.toByteArray().length / 1024 > paramInt) && (i >= 0))
    {
      localByteArrayOutputStream.reset();
      paramImageInfo.bitmap.compress(Bitmap.CompressFormat.JPEG, i, localByteArrayOutputStream);
      i -= 10;
    }
    // Writes a file only when a prefix was given, naming it with the prefix plus the current time
    // in milliseconds. If the write fails, cachePath falls back to the original path.
    if (paramImageInfo.savePathPrefix != null)
    {
      paramImageInfo.cachePath = saveToFile(paramImageInfo.savePathPrefix + System.currentTimeMillis(), localByteArrayOutputStream.toByteArray());
      if (paramImageInfo.cachePath == null)
        paramImageInfo.cachePath = paramImageInfo.originalPath;
    }
    // The bitmap is replaced by one decoded from the compressed bytes, so callers see the quality
    // loss.
    paramImageInfo.bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(localByteArrayOutputStream.toByteArray()), null, null);
    return paramImageInfo;
  }

  public static ImageInfo decodeSampledFile(String paramString1, float paramFloat1, float paramFloat2, int paramInt, String paramString2)
  {
    int i = 1;
    ImageInfo localImageInfo = new ImageInfo();
    localImageInfo.savePathPrefix = paramString2;
    localImageInfo.originalPath = paramString1;
    BitmapFactory.Options localOptions = new BitmapFactory.Options();
    // This first decode only fills outWidth and outHeight without allocating pixels; the flag is
    // cleared again before the real decode.
    localOptions.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(paramString1, localOptions);
    localOptions.inJustDecodeBounds = false;
    int j = localOptions.outWidth;
    int k = localOptions.outHeight;
    // With no target given, a width of 1024 is assumed, and a size limit of 0 becomes 200 KB.
    if ((paramFloat1 <= 0.0F) && (paramFloat2 <= 0.0F))
      paramFloat1 = 1024.0F;
    if (paramInt == 0)
      paramInt = 200;
    int m;
    // Width takes precedence over height, and the factor is the truncated ratio. A 4000-pixel-wide
    // image with target 1024 gives 3, while factors of 1 or less decode at full size.
    if (paramFloat1 > 0.0F)
      m = (int)(j / paramFloat1);
    else if (paramFloat2 > 0.0F)
      m = (int)(k / paramFloat2);
    else
      m = 1;
    SdkLog.d("TAG", "imageutil be is " + m);
    localOptions.inSampleSize = m > 1 ? m : i;
    localImageInfo.bitmap = BitmapFactory.decodeFile(paramString1, localOptions);
    // A file that cannot be decoded gives null instead of an ImageInfo.
    return localImageInfo.bitmap == null ? null : compressToSize(localImageInfo, paramInt);
  }

  public static String encodeToBase64(Bitmap paramBitmap)
  {
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
    paramBitmap.compress(Bitmap.CompressFormat.PNG, 100, localByteArrayOutputStream);
    // Flag 0 is Base64.DEFAULT, so the output contains line breaks. PNG ignores the quality value.
    return Base64.encodeToString(localByteArrayOutputStream.toByteArray(), 0);
  }

  public static Bitmap decodeBase64(String paramString)
  {
    byte[] arrayOfByte = Base64.decode(paramString, 0);
    // Input that is not valid Base64 makes decode throw, and bytes that are not an image make
    // decodeByteArray return null.
    return BitmapFactory.decodeByteArray(arrayOfByte, 0, arrayOfByte.length);
  }

  private static String saveToFile(String paramString, byte[] paramArrayOfByte)
  {
    // ".png" is appended to the given name and missing parent directories are created; any failure
    // gives null.
    File localFile = new File(paramString + ".png");
    String str;
    try
    {
      if (!localFile.getParentFile().exists())
        localFile.getParentFile().mkdirs();
      localFile.createNewFile();
      FileOutputStream localFileOutputStream = new FileOutputStream(localFile);
      localFileOutputStream.write(paramArrayOfByte);
      localFileOutputStream.flush();
      localFileOutputStream.close();
      str = localFile.getAbsolutePath();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      str = null;
    }
    return str;
  }

  public static boolean saveImageInCache(Activity paramActivity, Bitmap paramBitmap, String paramString1, String paramString2)
  {
    // All three arguments must be present. The format comes from whether paramString2 contains
    // "jpg" or "png", so ".jpg" gives JPEG and anything else is refused.
    if ((paramBitmap != null) && (!TextUtils.isEmpty(paramString1)) && (!TextUtils.isEmpty(paramString2)))
    {
      Bitmap.CompressFormat localCompressFormat;
      if (paramString2.contains("jpg"))
        localCompressFormat = Bitmap.CompressFormat.JPEG;
      else if (paramString2.contains("png"))
        localCompressFormat = Bitmap.CompressFormat.PNG;
      else
        localCompressFormat = null;
      if (localCompressFormat != null)
      {
        // The file name is paramString1 followed by paramString2, and an existing file is deleted
        // first so it is fully rewritten.
        File localFile = new File(paramActivity.getCacheDir(), paramString1 + paramString2);
        if (localFile.exists())
          localFile.delete();
        FileOutputStream localFileOutputStream = null;
        try
        {
          localFileOutputStream = new FileOutputStream(localFile);
          boolean bool = paramBitmap.compress(localCompressFormat, 100, localFileOutputStream);
          SdkLog.d(TAG, "saveImageInCache==save img:" + paramString1 + " saved:" + bool);
          // The finally block flushes and closes the stream before this value reaches the caller;
          // close errors are only logged.
          return bool;
        }
        catch (FileNotFoundException localFileNotFoundException)
        {
          SdkLog.w(TAG, "saveImageInCache==FileNotFoundException");
          SdkLog.w(TAG, localFileNotFoundException);
        }
        finally
        {
          if (localFileOutputStream != null)
          {
            try
            {
              localFileOutputStream.flush();
              localFileOutputStream.close();
            }
            catch (IOException localIOException)
            {
              SdkLog.w(TAG, "saveImageInCache==IOException");
              SdkLog.w(TAG, localIOException);
            }
          }
        }
        return false;
      }
      SdkLog.w(TAG, "saveImageInCache==null Bitmap.CompressFormat");
    }
    else
    {
      SdkLog.w(TAG, "saveImageInCache==null params");
    }
    return false;
  }

  public static void downloadPic(String paramString, final DownLoadPicListener paramDownLoadPicListener)
  {
    if (TextUtils.isEmpty(paramString))
    {
      SdkLog.w(TAG, "downloadPic===url is null");
    }
    else
    {
      AsyncHttpClient localAsyncHttpClient = new AsyncHttpClient();
      SdkLog.d(TAG, "downloadPic url: " + paramString);
      // The request runs asynchronously, so this method returns before either callback fires.
      // Success passes the raw body to the listener, and failure passes the status code and error
      // message.
      localAsyncHttpClient.get(paramString, new AsyncHttpResponseHandler()
      {
        @Override
        public final void onSuccess(int paramAnonymousInt, Header[] paramAnonymousArrayOfHeader, byte[] paramAnonymousArrayOfByte)
        {
          SdkLog.d(ImageUtils.TAG, "downloadPic onSucess ");
          paramDownLoadPicListener.result(paramAnonymousArrayOfByte);
        }

        @Override
        public final void onFailure(int paramAnonymousInt, Header[] paramAnonymousArrayOfHeader, byte[] paramAnonymousArrayOfByte, Throwable paramAnonymousThrowable)
        {
          super.onFailure(paramAnonymousInt, paramAnonymousArrayOfHeader, paramAnonymousArrayOfByte, paramAnonymousThrowable);
          SdkLog.e(ImageUtils.TAG, "downloadPic failed");
          SdkLog.e(ImageUtils.TAG, paramAnonymousThrowable.getMessage(), paramAnonymousThrowable);
          paramDownLoadPicListener.result(paramAnonymousInt, paramAnonymousThrowable.getMessage());
        }
      });
    }
  }

  /**
   * Holds one image's state through decodeSampledFile and compressToSize. Its fields are
   * package-private so those methods set them directly; only getCachePath is public.
   */
  public static final class ImageInfo
  {
    String originalPath;
    String cachePath;
    Bitmap bitmap;
    private String name;
    String savePathPrefix;

    private String getOriginalPath()
    {
      return originalPath;
    }

    private void setOriginalPath(String paramString)
    {
      originalPath = paramString;
    }

    public final String getCachePath()
    {
      return cachePath;
    }

    private void setCachePath(String paramString)
    {
      cachePath = paramString;
    }

    private Bitmap getBitmap()
    {
      return bitmap;
    }

    private ImageInfo setBitmap(Bitmap paramBitmap)
    {
      bitmap = paramBitmap;
      return this;
    }

    private String getSavePathPrefix()
    {
      return savePathPrefix;
    }

    private void setSavePathPrefix(String paramString)
    {
      savePathPrefix = paramString;
    }

    private String getName()
    {
      return name;
    }

    private void setName(String paramString)
    {
      name = paramString;
    }
  }
}
