/*
 * Thin checks on typed account text that defer to a shared tool class, plus a URL suffix parser
 * that works on the string alone.
 */
package com.tortetro.sdkcore.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * Checks of what the user types (e-mail, phone number) and small layout and URL helpers.
 */
public final class AccountChecker {
    /**
     * True for an e-mail address such as "name@mail.example".
     */
    public static boolean isValidEmail(String text) {
        return SnailTool.isValidEmail(text);
    }

    /**
     * Whether a login name is an e-mail address.
     */
    public static boolean isEmail(String account) {
        return isValidEmail(account);
    }

    /**
     * True for an 11-digit phone number.
     */
    public static boolean isPhoneNumber(String text) {
        return SnailTool.isValidPhone(text);
    }

    public static boolean isMobileNumber(String text) {
        return isPhoneNumber(text);
    }

    public static int dip2px(Context context, float dpValue) {
        return SnailTool.dip2px(context, dpValue);
    }

    /**
     * The file suffix of a URL's path with its dot (".png" for "http://h.example/a/b.png?x=1"),
     * or "" when the last path segment has none.
     */
    public static String getUrlSuffix(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int end = url.length();
        int query = url.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = url.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        // Query and fragment are cut first, so a dot in "?v=1.2" never counts.
        String path = url.substring(0, end);
        int scheme = path.indexOf("://");
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < slash || (scheme >= 0 && slash < scheme + 3)) {
            return "";
        }
        return path.substring(dot);
    }
}
