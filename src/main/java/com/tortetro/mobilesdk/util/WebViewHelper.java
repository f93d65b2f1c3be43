/*
 * Resolves Android resource ids by name through DeviceInfoUtil, copies the SdkEntry login session
 * into the WebView cookie store, and provides static string helpers. It keeps no state of its own.
 */
package com.tortetro.mobilesdk.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.util.DeviceInfoUtil;

public final class WebViewHelper {

    public static int getLayoutId(Context context, String layoutName) {
        return DeviceInfoUtil.getResId(context, layoutName, "layout");
    }

    public static int getViewId(Context context, String viewIdName) {
        return DeviceInfoUtil.getResId(context, viewIdName, "id");
    }

    private static int getDrawableId(Context context, String drawableIdName) {
        return DeviceInfoUtil.getResId(context, drawableIdName, "drawable");
    }

    public static void syncCookies(Context context, String url) {
        // createInstance must run first, because CookieSyncManager.getInstance throws
        // IllegalStateException before it; the final sync flushes the three cookies set below.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.setAcceptCookie(true);

        SdkEntry sdkEntry = SdkEntry.getInstance();
        // Each cookie is keyed by the getDomain result plus an index suffix, and carries in turn
        // the user id, the session id under cIdentity, and the app id.
        cookieManager.setCookie(SdkEntry.UrlHelper.getDomain(url) + "[0]", "nUserId=" + SdkEntry.getLoginUin());
        cookieManager.setCookie(SdkEntry.UrlHelper.getDomain(url) + "[1]", "cIdentity=" + SdkEntry.getSessionId());
        cookieManager.setCookie(SdkEntry.UrlHelper.getDomain(url) + "[2]", "nAppId=" + sdkEntry.getAppId());

        CookieSyncManager.getInstance().sync();
    }

    // returns the url up to its first single '/' (scheme and host), or the whole url if there is none
    public static String extractDomain(final String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        for (int i = 0; i < url.length(); i++) {
            if (url.charAt(i) == '/') {
                if (i < url.length() - 1 && url.charAt(i + 1) != '/') {
                    return url.substring(0, i);
                } else if (i < url.length() - 1 && url.charAt(i + 1) == '/') {
                    i++;
                }
            }
        }
        return url;
    }

    private static String stripSpacesAndDashes(String input) {
        // Null and empty input both yield null; otherwise only ASCII spaces and hyphens are
        // removed, so "12-34 56" becomes "123456".
        if (input == null || input.isEmpty()) {
            return null;
        }
        return input.replace(" ", "").replace("-", "");
    }
}
