/*
 * Shows a WebView dialog, sized to the screen, on the home URL from SdkEntry or a fixed fallback.
 * Login cookies are preset for that URL's origin, and a JavaScript bridge named FreeStoreInterface
 * is registered. Navigation to the same scheme, host and port as the home URL stays in the
 * WebView; any other target is handed to the system through an ACTION_VIEW intent. The bridge lets
 * page scripts close the dialog, open links, copy text and read login, user, device and network
 * data. Every dismissal calls gameLoginDefault on the owner activity.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortetro.mobilesdk.util.PhoneUtilities;
import com.tortetro.sdkcore.account.logic.SdkServerUtil;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.SdkLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 功能说明：通行证 webview Dialog.
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public final class DialogSnailActivation extends Dialog {
    private static final String TAG = "DialogSnailActivation";
    private WebView webView;
    /**
     * Home URL after the fallback. isHomeOrigin compares every navigation against it, so it must
     * be set before the first load.
     */
    private String url;
    /**
     * Used for intents, clipboard and system services, and passed to gameLoginDefault on dismiss.
     */
    private Activity ownerActivity;

    public DialogSnailActivation(Activity ownerActivity) {
        // The theme is resolved by name at runtime through DeviceInfoUtil rather than through a
        // generated resource constant.
        super(ownerActivity, DeviceInfoUtil.getResId(ownerActivity, "SnailActivation", "style"));
        this.ownerActivity = ownerActivity;
        DisplayMetrics dm = ownerActivity.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        SdkLog.d("TAG", String.format("width is %s height is %s", width, height));
        // Keeps a 4:3 shape based on 80% of the shorter screen side. Example: on a 1920x1080
        // landscape screen, height = 864 and width = 864 * 4 / 3 = 1152; on a 1080x1920 portrait
        // screen, width = 864 and height = 1152.
        if (width > height) {
            lp.height = (int) (height * 0.8f);
            lp.width = (int) (height * 0.8f * 4.0f / 3.0f);
        } else {
            lp.width = (int) (width * 0.8f);
            lp.height = (int) (width * 0.8f * 4.0f / 3.0f);
        }

        // The edited params take effect only once written back to the window.
        getWindow().setAttributes(lp);
        setContentView(DeviceInfoUtil.getLayoutResId(ownerActivity, "snail_activation_dialog"));
        setCancelable(true);
        // Runs on every dismissal, whether from a back press (the dialog is cancelable) or from
        // the bridge's finish call, so gameLoginDefault follows each close.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SdkLog.d(TAG, "OnDismissListener enter");
                SdkServerUtil.gameLoginDefault(DialogSnailActivation.this.ownerActivity);
            }
        });
        // A null or empty home URL falls back to a fixed address. The result stays in the field
        // because isHomeOrigin compares against it.
        url = SdkEntry.getInstance().getHomeUrl();
        if (TextUtils.isEmpty(url)) {
            url = "https://app.gamevendor.example";
        }
        // The view is looked up by name, and the lookup works only because setContentView ran
        // above.
        webView = (WebView) findViewById(DeviceInfoUtil.getResId(getContext(), "webview", "id"));

        // JavaScript and DOM storage let the page use the bridge registered below. Caching is off,
        // so each open fetches the page again.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setUserAgentString("freestore");
        // Page scripts call the inner class's @JavascriptInterface methods through the global
        // object named FreeStoreInterface.
        webView.addJavascriptInterface(new FreeStoreInterface(), "FreeStoreInterface");

        webView.setHorizontalScrollBarEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView's own navigation; the helper then either loads
                // the URL here or forwards it.
                return overrideUrlLoading(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        SdkLog.d("TAG", "url is " + url);
        // Cookies are written before loadUrl so the first request already carries them.
        setCookies(getContext(), url);
        SdkLog.d(TAG, url);
        webView.loadUrl(url);
    }

    private void loadPage() {
        url = SdkEntry.getInstance().getHomeUrl();
        if (TextUtils.isEmpty(url)) {
            url = "https://app.gamevendor.example";
        }
        webView = (WebView) findViewById(DeviceInfoUtil.getResId(getContext(), "webview", "id"));

        configureWebView();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return overrideUrlLoading(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        SdkLog.d("TAG", "url is " + url);
        setCookies(getContext(), url);
        SdkLog.d(TAG, url);
        webView.loadUrl(url);
    }

    /**
     * 同源页面在本webview中加载，其他页面交给系统打开
     */
    private boolean overrideUrlLoading(WebView view, String target) {
        SdkLog.d("TAG", "webViewClient url is " + target);
        // Same-origin targets are loaded explicitly in this view. Anything else, such as another
        // host or a non-http scheme, goes to an ACTION_VIEW intent. If no activity can handle it,
        // the exception is printed and the link is ignored. Both paths return true.
        if (isHomeOrigin(target)) {
            view.loadUrl(target);
            return true;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
            ownerActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Scheme and host are compared case-insensitively and the port exactly. Uri.getPort returns -1
     * when no port is written, so a URL with an explicit default port does not match one without
     * it. A target differing only in path matches; one differing in scheme does not.
     */
    private boolean isHomeOrigin(String target) {
        if (target == null || url == null) {
            return false;
        }
        Uri home = Uri.parse(url);
        Uri page = Uri.parse(target);
        return home.getScheme() != null && home.getScheme().equalsIgnoreCase(page.getScheme())
                && home.getHost() != null && home.getHost().equalsIgnoreCase(page.getHost())
                && home.getPort() == page.getPort();
    }

    /**
     * Clears session cookies, then sets the user id and session id from SharedReader and the app
     * id from SdkEntry, all for the prefix getOrigin cuts from the URL. The final sync pushes them
     * to storage, and createInstance must precede that getInstance call.
     */
    private static void setCookies(Context context, String url) {
        SharedReader reader = new SharedReader();
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();

        cookieManager.setCookie(getOrigin(url), "nUserId=" + reader.getUserData());
        cookieManager.setCookie(getOrigin(url), "cIdentity=" + reader.getSessionId());
        cookieManager.setCookie(getOrigin(url), "nAppId=" + SdkEntry.getInstance().getAppId());

        CookieSyncManager.getInstance().sync();
    }

    /**
     * 截取url中第一个单独的'/'之前的部分（协议和主机）
     */
    private static String getOrigin(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        for (int i = 0; i < url.length(); i++) {
            if (url.charAt(i) == '/') {
                if (i < url.length() - 1 && url.charAt(i + 1) != '/') {
                    return url.substring(0, i);
                }
                // 跳过"//"
                if (i < url.length() - 1 && url.charAt(i + 1) == '/') {
                    // Skipping the second slash keeps the '//' after the scheme from being taken
                    // as the start of the path.
                    i++;
                }
            }
        }
        return url;
    }

    @SuppressLint("JavascriptInterface")
    private void configureWebView() {

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setUserAgentString("freestore");
        webView.addJavascriptInterface(new FreeStoreInterface(), "FreeStoreInterface");

        webView.setHorizontalScrollBarEnabled(true);
    }

    /**
     * WebView invokes these annotated methods on its own background thread, not the UI thread.
     */
    final class FreeStoreInterface {
        public FreeStoreInterface() {

        }

        @JavascriptInterface
        public void finish() {
            // Dismissing fires the OnDismissListener, so gameLoginDefault also runs when the page
            // closes the dialog.
            dismiss();
        }

        @JavascriptInterface
        public void openLocalPage(String pageId, String extra, int state, String localUrl) {
            // localUrl is opened with ACTION_VIEW. A failure to start an activity is printed here
            // and is not reported back to the script.
            Activity context = ownerActivity;
            try {
                Intent intent;
                intent = new Intent();

                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(localUrl);
                intent.setData(content_url);

                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void copyToClipboard(String text) {
            // Uses the android.text ClipboardManager, whose setText replaces the current clip with
            // plain text.
            ClipboardManager clipboard = (ClipboardManager) ownerActivity
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        }

        /**
         * js获取登录的凭证
         * @return String 格式：nUserId=XXX&cIdentity=YYY&nAppId=ZZZ
         */
        @JavascriptInterface
        public String getLoginInfo() {
            SharedReader reader = new SharedReader();
            String loginInfo;
            // Values are joined without URL encoding into nUserId, cIdentity and nAppId pairs
            // separated by '&'.
            loginInfo = "nUserId=" + reader.getUserData() + "&cIdentity=" + reader.getSessionId()
                    + "&nAppId=" + SdkEntry.getInstance().getAppId();
            SdkLog.d("TAG", "getLoginInfo called");
            return loginInfo;
        }

        /**
         * js获取用户信息
         * @return json格式：{"woniutongxingzheng":"AA","displayAccount":"BB","nickName":"CC"}
         */
        @JavascriptInterface
        public String getUserInfo() {
            SharedReader reader = new SharedReader();

            // A JSONException is only printed, and the JSON text is still returned with whatever
            // keys were put before the failure.
            JSONObject jo = new JSONObject();
            try {
                jo.put("woniutongxingzheng", reader.getAccountParts());
                jo.put("displayAccount", reader.getLoginName());
                jo.put("nickName", reader.getNickName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String userInfo = jo.toString();
            return userInfo;
        }

        /**
         * js获取设备信息
         */
        @JavascriptInterface
        public String getDeviceInfo() {
            // Returns PhoneUtilities' device string for the owner activity to the script without
            // changing it.
            String deviceInfo = PhoneUtilities.getDeviceInfo(ownerActivity);
            return deviceInfo;
        }

        /**
         * js获取当前的网络状态
         * @return String NONE,UNKNOWN,WIFI,2G,3G,4G
         */
        @JavascriptInterface
        public String getNetStatus() {

            // Starts as UNKNOWN. That is also the result for an active network that is neither
            // Wi-Fi nor mobile. NONE is returned only when there is no active network at all.
            String netType = "UNKNOWN";
            Context context = ownerActivity;
            ConnectivityManager connectMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = connectMgr.getActiveNetworkInfo();
            if (info == null) {
                netType = "NONE";
            } else {
                String type = info.getTypeName();
                // The type name from NetworkInfo is compared case-insensitively against WIFI and
                // MOBILE.
                if (type.equalsIgnoreCase("WIFI")) {
                    netType = "WIFI";
                } else if (type.equalsIgnoreCase("MOBILE")) {
                    TelephonyManager telNet = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    // Maps the mobile subtype to a generation. For example, LTE gives 4G, HSPA
                    // gives 3G and EDGE gives 2G, while any subtype not listed falls to UNKNOWN.
                    switch (telNet.getNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        netType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        netType = "4G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:// api 11
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        netType = "3G";
                        break;
                    default:
                        netType = "UNKNOWN";
                        break;
                    }
                }
            }
            return netType;
        }
    }
}
