/*
 * Shrinks an image file: compressImage reads its bounds, picks an inSampleSize from the requested
 * width or height and decodes a bitmap, then compressToSize re-encodes it as JPEG at falling
 * quality until it fits a kilobyte limit and optionally writes it to disk. A CompressedImage
 * carries the paths, prefix and bitmap between these steps.
 */
package com.tortetro.sdkcore.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public final class ImageCompressor {
    public static final class CompressedImage {
        String sourcePath;
        String savedPath;
        Bitmap bitmap;
        String filePrefix;
        private String label;

        private String getSourcePath() {
            return sourcePath;
        }

        private void setSourcePath(String sourcePath) {
            this.sourcePath = sourcePath;
        }

        public final String getSavedPath() {
            return savedPath;
        }

        private void setSavedPath(String savedPath) {
            this.savedPath = savedPath;
        }

        private Bitmap getBitmap() {
            return bitmap;
        }

        private CompressedImage setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        private String getFilePrefix() {
            return filePrefix;
        }

        private void setFilePrefix(String filePrefix) {
            this.filePrefix = filePrefix;
        }

        private String getLabel() {
            return label;
        }

        private void setLabel(String label) {
            this.label = label;
        }
    }

    private static CompressedImage compressToSize(CompressedImage image, int maxSharedPreSize) {
        ByteArrayOutputStream outs;
        outs = new ByteArrayOutputStream();
        // Quality runs 100, 100 again, then 90 down to 0; if the result is still over the limit,
        // the loop ends at percentage -10 and keeps the quality-0 encoding. Integer division
        // counts 1500 bytes as 1 KB.
        int percentage = 100;
        image.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outs);
        // Lower the JPEG quality step by step until the result fits the size limit (in KB)
        while ((outs.toByteArray().length / 1024) > maxSharedPreSize && percentage >= 0) {
            outs.reset();
            image.bitmap.compress(Bitmap.CompressFormat.JPEG, percentage, outs);
            percentage -= 10;
        }

        // With a prefix, the path stem is the prefix plus the current millis; if writing fails,
        // the source path is reported instead.
        if (image.filePrefix != null) {

            image.savedPath = saveBitmapToFile(image.filePrefix + System.currentTimeMillis(), outs.toByteArray());
            if (image.savedPath == null) {
                image.savedPath = image.sourcePath;
            }
        }

        image.bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(outs.toByteArray()), null, null);

        return image;
    }

    public static CompressedImage compressImage(String sourcePath, float width, float height, int maxShardPerSize, String filePrefix) {
        CompressedImage image = new CompressedImage();
        image.filePrefix = filePrefix;
        image.sourcePath = sourcePath;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This decode only fills outWidth and outHeight without allocating pixels; the flag is
        // cleared so the later decode returns a bitmap.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourcePath, opts);
        opts.inJustDecodeBounds = false;
        int bmpWidth = opts.outWidth;
        int bmpHeight = opts.outHeight;
        if (width <= 0 && height <= 0) {
            width = 1024;
        }

        // Only exactly 0 takes the 200 KB default; a negative limit keeps the loop running down to
        // quality 0.
        if (maxShardPerSize == 0) {
            maxShardPerSize = 200;
        }

        // Sample size derived from the requested width, or the height if no width is given
        int be = 1;
        if (width > 0) {
            // Example: a 4000 px wide image with a width of 1024 gives be = 3; the decoder may
            // round it down to a power of two.
            be = (int) (bmpWidth / width);
        } else if (height > 0) {
            be = (int) (bmpHeight / height);
        }
        // A target larger than the image gives 0, which is clamped to 1 so the image decodes at
        // full size.
        if (be <= 0) {
            be = 1;
        }
        SdkLog.debug("TAG", "imageutil be is " + be);
        opts.inSampleSize = be;

        image.bitmap = BitmapFactory.decodeFile(sourcePath, opts);

        // Null when the file is absent or is not a decodable image, so callers must check the
        // result.
        if (image.bitmap == null) {
            return null;
        }

        return compressToSize(image, maxShardPerSize);
    }

    private static String encodeBitmapBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bitmapBytes = baos.toByteArray();
        return Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
    }

    private static Bitmap decodeBitmap(String data) {
        byte[] bitmapBytes = Base64.decode(data, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
        return bitmap;
    }

    /**
     * Returns the absolute path, or null on any exception, which compressToSize replaces with the
     * source path; missing parent directories are created first.
     */
    private static String saveBitmapToFile(String pathname, byte[] data) {
        File file = new File(pathname + ".png");
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
            FileOutputStream fout = new FileOutputStream(file);
            fout.write(data);
            fout.flush();
            fout.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
