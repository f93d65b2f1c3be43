/*
 * Both directions go through doFinal, which builds a new Cipher for each call, so the class keeps
 * no state between calls. Every failure is caught and turned into null when encrypting or "" when
 * decrypting, so callers never see an exception.
 */
package com.tortetro.sdkcore.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) of UTF-8 text with a 16-character key; the cipher text is written as
 * upper-case hex. Used for the values kept in the preferences and in the log file.
 */
public final class AesHexCipher {
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * Encrypts the text; null is treated as an empty text. Returns null if the key is unusable.
     */
    public static String aesEncryptHex(String text, String key) {
        try {
            byte[] data = doFinal(Cipher.ENCRYPT_MODE, key,
                    (text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(data.length * 2);
            for (byte b : data) {
                // Masking before the shift keeps negative bytes from sign-extending: byte -42
                // (0xD6) gives digits 13 and 6, so "D6".
                sb.append(HEX_DIGITS[(b & 0xf0) >>> 4]).append(HEX_DIGITS[b & 0x0f]);
            }
            return sb.toString();
        } catch (Exception e) {
            SdkLog.e("AesHexCipher", "encrypt failed", e);
            return null;
        }
    }

    /**
     * Decrypts hex text made by aesEncryptHex with the same key. Returns "" when the text is not
     * such hex or the key does not match.
     */
    public static String aesDecryptHex(String hex, String key) {
        try {
            // An odd length cannot be whole bytes, so it returns "" before any parsing.
            if (hex == null || hex.length() % 2 != 0) {
                return "";
            }
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
            }
            return new String(doFinal(Cipher.DECRYPT_MODE, key, data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            SdkLog.w("AesHexCipher", "decrypt failed: " + e.getMessage());
            return "";
        }
    }

    private static byte[] doFinal(int mode, String key, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes are used as they are. A count other than 16, 24 or 32 makes init
        // throw, and both callers catch that.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(input);
    }
}
