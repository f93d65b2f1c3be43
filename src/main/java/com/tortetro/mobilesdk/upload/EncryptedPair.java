/*
 * Encrypts a string with a named javax.crypto cipher, using the UTF-8 bytes of a second string as
 * the raw key, and returns the ciphertext as uppercase hex; the class also serves as a plain
 * two-field holder with public fields and getters.
 */
package com.tortetro.mobilesdk.upload;

import com.tortetro.sdkcore.util.SdkLog;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptedPair<A, B> {

    public A first;

    public B second;

    public EncryptedPair() {
    }

    public EncryptedPair(A a, B b) {
        this.first = a;
        this.second = b;
    }

    /**
     * 使用指定算法加密，返回大写十六进制串
     */
    public static String encrypt(String originalString, String imei, String algorithm) {
        String encryptString = null;
        try {
            byte[] byteData = getUtf8Bytes(originalString);
            byte[] key = getUtf8Bytes(imei);
            // Any exception from key setup or the cipher, such as an unknown algorithm name or a
            // key of the wrong length, lands in the catch below and makes the method return null.
            byte[] finishData = encryptBytes(byteData, key, algorithm);
            encryptString = toHex(finishData);
        } catch (Exception e) {
            SdkLog.e("UpLoadEncrypt", "encrypt data:" + originalString + " name:" + algorithm, e);
        }

        return encryptString;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    private static byte[] encryptBytes(byte[] data, byte[] key, String algorithm) throws Exception {
        SecretKeySpec spec = new SecretKeySpec(key, algorithm);
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, spec);
        return cipher.doFinal(data);
    }


    /**
     * Each byte is masked to 0..255 and padded to two digits, so {0x0A, (byte)0xFF} becomes
     * "0AFF"; null or empty input gives null.
     */
    private static String toHex(byte[] bArray) {
        if (bArray == null || bArray.length <= 0) return null;
        int realSize = bArray.length;
        StringBuilder sb = new StringBuilder();
        String sTemp;
        for (int i = 0; i < realSize; i++) {
            sTemp = Integer.toHexString(0xFF & bArray[i]);
            if (sTemp.length() == 1) sb.append("0" + sTemp);
            else sb.append(sTemp);
        }
        return sb.toString().toUpperCase();
    }

    /**
     * A null string yields null, not an empty array.
     */
    private static byte[] getUtf8Bytes(String key) {
        byte[] keyBytes = null;
        if (key != null) {
            try {
                keyBytes = key.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return keyBytes;
    }

}
