/*
 * Turns text into its GBK bytes and writes each byte as two upper-case hex digits, e.g. byte -95
 * (0xA1) as "A1". A Chinese character takes two GBK bytes, so it gives four digits.
 */
package com.tortetro.sdkcore.util;

/**
 * Writes text as the upper-case hex of its GBK bytes, the form the passport server takes for
 * account names, device ids and other free text ("ab" gives "6162").
 */
public final class GbkHexEncoder {
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * Returns "" for null or empty text.
     */
    public static String encode(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        try {
            byte[] bytes = text.getBytes("GBK");
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(HEX_DIGITS[(b & 0xf0) >>> 4]).append(HEX_DIGITS[b & 0x0f]);
            }
            return sb.toString();
        } catch (java.io.UnsupportedEncodingException e) {
            SdkLog.e("GbkHexEncoder", e.getMessage(), e);
            return "";
        }
    }
}
