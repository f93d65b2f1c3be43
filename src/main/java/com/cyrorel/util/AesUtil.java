/*
 * Wraps AesHexCipher with one fixed KEY for both directions, so text is only readable again
 * through decrypt with the same constant.
 */
package com.cyrorel.util;

import com.tortetro.sdkcore.util.AesHexCipher;

/**
 * Encryption of the billing side's saved account list (AES as hex text).
 */
public final class AesUtil {
    /**
     * Changing this makes account text that is already saved impossible to decrypt.
     */
    private static final String KEY = "YOUR_AES_KEY_16B";

    public static String encrypt(String text) {
        return AesHexCipher.aesEncryptHex(text, KEY);
    }

    public static String decrypt(String hex) {
        return AesHexCipher.aesDecryptHex(hex, KEY);
    }
}
