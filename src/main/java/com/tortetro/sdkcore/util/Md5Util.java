/*
 * Hashes text or a file's bytes with MD5 and writes the 16-byte digest through toHex as 32
 * lower-case hex digits. Each call gets its own MessageDigest, so nothing is shared between calls.
 */
package com.tortetro.sdkcore.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex (callers upper-case it where the server wants that).
 */
public final class Md5Util {
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * MD5 of the UTF-8 bytes of the text; null is treated as "".
     */
    public static String encrypt(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Null and "" hash alike; any failure returns "" instead of throwing.
            return toHex(md.digest((text == null ? "" : text).getBytes("UTF-8")));
        } catch (Exception e) {
            SdkLog.e("Md5Util", e.getMessage(), e);
            return "";
        }
    }

    /**
     * MD5 of the file's contents, or null if it cannot be read.
     */
    public static String md5OfFile(File file) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // The file is read in 8 KB pieces, so its size does not bound memory use.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            return toHex(md.digest());
        } catch (Exception e) {
            SdkLog.w("Md5Util", "md5 of file failed: " + e.getMessage());
            // A missing or unreadable file gives null, unlike encrypt, which gives "" on failure.
            return null;
        } finally {
            if (in != null) {
                try {
                    // A failing close is ignored so it cannot replace the digest already being
                    // returned.
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking before the shift keeps a negative byte from sign-extending: -1 (0xFF) gives
            // "ff".
            sb.append(HEX_DIGITS[(b & 0xf0) >>> 4]).append(HEX_DIGITS[b & 0x0f]);
        }
        return sb.toString();
    }
}
