package com.tortetro.sdkcore.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * Checks of what the user types (e-mail, phone number) and small layout and URL helpers.
 */
public final class AccountChecker {
    private static final String EMAIL_REGEX = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

    /**
     * True for an e-mail address such as "name@mail.example".
     */
    public static boolean isValidEmail(String text) {
        return !TextUtils.isEmpty(text) && text.matches(EMAIL_REGEX);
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
        return !TextUtils.isEmpty(text) && text.matches("^\\d{11}$");
    }

    public static boolean isMobileNumber(String text) {
        return isPhoneNumber(text);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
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
