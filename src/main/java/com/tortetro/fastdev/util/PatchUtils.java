/*
 * Applies a bsdiff patch to an old package to produce a new one. It reads the old file and the
 * patch into memory, writes the result to newApk, and returns 0 or -1 instead of throwing.
 */
package com.tortetro.fastdev.util;

import android.util.Log;

import io.sigpipe.jbsdiff.Patch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * 增量更新：用bsdiff格式的差分包把旧安装包合成新安装包
 */
public final class PatchUtils {

    private static final String TAG = "PatchUtils";

    private PatchUtils() {
    }

    /**
     * @param oldApk 旧安装包
     * @param newApk 合成的新安装包
     * @param patchFile 差分包
     * @return 0 成功，-1 失败（新包不保留）
     */
    public static int patch(String oldApk, String newApk, String patchFile) {
        File out = new File(newApk);
        try {
            // Both files are read fully into memory before patching, so memory use grows with the
            // sizes of the old package and the patch.
            byte[] old = Files.readAllBytes(new File(oldApk).toPath());
            byte[] diff = Files.readAllBytes(new File(patchFile).toPath());
            OutputStream os = new FileOutputStream(out);
            try {
                // jbsdiff's Patch.patch applies the patch to old and streams the result into os,
                // which finally closes even when patching throws.
                Patch.patch(old, diff, os);
            } finally {
                os.close();
            }
            return 0;
        } catch (Exception e) {
            Log.w(TAG, "patch " + patchFile + " failed", e);
            // Deletes the partial output so that a failed run leaves no half-written package; the
            // result of delete is not checked.
            out.delete();
            return -1;
        }
    }
}
