/*
 * Helpers for WebView screens. They pick a layout resource variant according to the build mode and
 * theme resources, and push user id, identity and app id into WebView cookies for a page. They
 * also cut a URL down to the part before its path. resolveLayout relies on hasSpecialBackground to
 * choose a prefixed name, and no state is kept between calls.
 */
package com.tortetro.mobilesdk.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.tortetro.sdkcore.entry.SdkConfig;
import com.tortetro.sdkcore.util.AppUtil;

public final class WebViewUtils {
    public static boolean hasSpecialBackground(Context activity) {
        // True only when a drawable named snail_special_bg resolves to a positive resource id.
        return AppUtil.getResId(activity, "snail_special_bg", "drawable") > 0;
    }

    public static int resolveLayout(Context activity, String id) {
        int res = -1;
        if (AppUtil.isObox()) {
            res = AppUtil.getResId(activity, "obox_" + id, "layout");
        } else {
            if (hasSpecialBackground(activity)) {
                res = AppUtil.getResId(activity, "special_" + id, "layout");
            }
        }
        // A prefixed variant that does not resolve (id 0 or less) falls back to the plain id. For
        // example, "login" first tries obox_login or special_login.
        if (res <= 0) {
            res = AppUtil.getResId(activity, id, "layout");
        }
        return res;
    }

    public static void syncCookies( Context context, String url)
    {


        // createInstance must run before CookieSyncManager.getInstance below, which otherwise
        // throws.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        SdkConfig sdkConfig = SdkConfig.getInstance();

        // Three cookies go to this page's cookie URL, each with an index suffix; the sync call
        // afterwards flushes them.
        cookieManager.setCookie(SdkConfig.urlHelper.getCookieUrl(url)+"[0]","nUserId="+ SdkConfig.getUserId(context));
        cookieManager.setCookie(SdkConfig.urlHelper.getCookieUrl(url)+"[1]","cIdentity="+SdkConfig.getIdentity(context));
        cookieManager.setCookie(SdkConfig.urlHelper.getCookieUrl(url)+"[2]", "nAppId=" + sdkConfig.getAppId());

        CookieSyncManager.getInstance().sync();

    }

    public static String stripPath(String url){
        String result = null;
        if (url == null || url.isEmpty()) {
            return result;
        }

        int len = url.length();
        int index= 0;
        for (; index<len; index++) {
            if (url.charAt(index) == '/') {
                if (index < len - 1 && url.charAt(index + 1) != '/') {
                    break;
                } else if(index < len - 1 && url.charAt(index + 1) == '/'){
                    index = index + 1;
                }
            }
        }

        if (index == len) {
            result = url;
        } else {
            result = url.substring(0, index);
        }
        return result;
    }


    private static String removeSpacesAndDashes(String paramStr) {
        if ((paramStr == null) || (paramStr.isEmpty())) {
            return null;
        }
        // For example, "12 34-56" becomes "123456"; null or empty input gives null.
        paramStr = paramStr.replace(" ", "");
        paramStr = paramStr.replace("-", "");

        return paramStr;
    }
}
