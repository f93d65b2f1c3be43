/*
 * Shows a dialog whose web page opens already signed in to the current account, and continues the
 * game login when the dialog closes. The window is a 4:3 area sized from 80% of the screen's
 * shorter side. Before the page loads, the user id, session id and app id are written as cookies
 * for the page's scheme and host. Links to the page's own host stay in the WebView and links to
 * any other host go to an outside activity. Page script reaches the app through the
 * FreeStoreInterface bridge that configureWebView registers.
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

import com.tortetro.mobilesdk.util.DeviceUtil;
import com.tortetro.sdkcore.aas.logic.AccountManager;
import com.tortetro.sdkcore.aas.logic.SdkServerUtil;
import com.tortetro.sdkcore.entry.SdkConfig;
import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkcore.util.PageUtil;
import com.tortetro.sdkcore.util.SdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 免费商店 -- 激活码领取
 * 
 */
public final class SnailActivationDialog extends Dialog {

    private static final String TAG = "SnailActivationDialog";

    private WebView webView;// 放一个承载免费商店页面的淫荡载体webView
    /**
     * Page address, and also the host that openElsewhere compares each followed link against, so
     * it must be set before any navigation happens.
     */
    private String url;

    /**
     * Kept for the dismiss listener and the script bridge, which use it as the Context for system
     * services and login calls.
     */
    private Activity activity;

    public SnailActivationDialog(Activity activity) {
        super(activity, SdkUtils.getResId(activity, "SnailActivation", "style"));
        this.activity=activity;
        DisplayMetrics metric = activity.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        int width = metric.widthPixels; // 屏幕宽度（像素）
        int height = metric.heightPixels; // 屏幕高度（像素）
        Logger.d("TAG", String.format("width is %s height is %s", width, height));
        // 根据屏幕截取中间4：3的屏幕分辨率
        if (width > height) {
            // Landscape: height is 80% of the screen height and width is 4/3 of that, e.g.
            // 1920x1080 gives a window 1152 wide by 864 high.
            lp.height = (int) (height * 0.8f);
            lp.width = (int) (height * 0.8f * 4.0f / 3);
        } else {
            // Portrait: width is 80% of the screen width and height is 4/3 of that, e.g. 1080x1920
            // gives 864 wide by 1152 high.
            lp.width = (int) (width * 0.8f);
            lp.height = (int) (width * 0.8f * 4.0f / 3);
        }

        // The changed attributes must be written back to the window before the new size applies.
        this.getWindow().setAttributes(lp);
        // The content view must be in place before findViewById below can find the WebView.
        this.setContentView(SdkUtils.getLayoutId(activity, "snail_activation_dialog"));
        this.setCancelable(true);
        // Runs on every dismissal: a back-key cancel, a direct dismiss, or the page calling
        // finish(). Any way the dialog closes therefore leads into the default game login.
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                Logger.d(TAG, "OnDismissListener enter");
                // 关闭此界面，准备结束整个登录过程

                SdkServerUtil.gameLoginDefault(SnailActivationDialog.this.activity);
            }
        });
        // An empty configured address falls back to a built-in default.
        this.url = SdkConfig.getInstance().getWebUrl();
        if (TextUtils.isEmpty(url)) {
            url = "https://app.vendor.example";
        }
        webView = (WebView) this.findViewById(SdkUtils.getResId(this.getContext(), "webview", "id"));
        
        //配置webView
        configureWebView();
		// Both branches return true, so the app handles every navigation itself. Other hosts are
		// handed off, and same-host links are loaded again in this same view.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.d("TAG", "webViewClient url is " + url);
				if (openElsewhere(url)) {
					return true;
				}
				view.loadUrl(url);
				return true;
			}
		});
		// 开启支持窗口的webview
		webView.setWebChromeClient(new WebChromeClient());
		Logger.d("TAG", "url is " + url);

		// Cookies are written before loadUrl so that the very first request already carries the
		// login values.
		setLoginCookies(getContext(), url);

		// 传参
		Logger.d(TAG, url);
		 webView.loadUrl(url);
     }
    
    /**
     * Hands a link to another site than the page's own to the phone's browser; true when it did.
     */
    private boolean openElsewhere(String target) {
        // Hosts are compared case-insensitively. A same-host link with any path stays in the
        // WebView, while another host, or a link with no host at all, goes to ACTION_VIEW.
        String host = Uri.parse(target).getHost();
        if (host != null && host.equalsIgnoreCase(Uri.parse(url).getHost())) {
            return false;
        }
        // If no activity can open the link, the error is only printed, and the link still counts
        // as handled so the WebView does not load it.
        try {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Repeats the constructor's web setup in the same order: reread the address, find and
     * configure the view, set the client, write cookies, then load.
     */
    private void initWebView(){
        this.url = SdkConfig.getInstance().getWebUrl();
        
        if (TextUtils.isEmpty(url)) {
            url = "https://app.vendor.example";
        }
        webView = (WebView) this.findViewById(SdkUtils.getResId(this.getContext(), "webview", "id"));
        
        //配置webView
        configureWebView();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.d("TAG", "webViewClient url is " + url);
                if (openElsewhere(url)) {
                    return true;
                }
                view.loadUrl(url);
                return true;
            }
        });
        // 开启支持窗口的webview
        webView.setWebChromeClient(new WebChromeClient());
        Logger.d("TAG", "url is " + url);

        setLoginCookies(getContext(), url);

        // 传参
        Logger.d(TAG, url);
         webView.loadUrl(url);
    }
    
    /**
     * Removes all session cookies first, which drops any left by an earlier load. It then sets
     * three name=value cookies under the scheme-and-host form of the url from stripPath. sync()
     * pushes them to the store the WebView reads.
     */
    private static void setLoginCookies(Context context, String url) {

		AccountManager mAccountManager = AccountManager.getInstance();
		
		// 添加cookie同步
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();

		cookieManager.setCookie(stripPath(url), "nUserId="
				+ mAccountManager.getUserId());
		cookieManager.setCookie(stripPath(url), "cIdentity="
				+ mAccountManager.getSessionId());
		cookieManager.setCookie(stripPath(url), "nAppId="
				+ SdkConfig.getInstance().getAppId());
		// 增加cookie同步
		CookieSyncManager.getInstance().sync();
	}
    
    // 去掉url中主机之后的路径部分，跳过协议中的"//"
    private static String stripPath(String url){
		// A null or empty url gives null.
		if(null==url||url.isEmpty()){
			return null;
		}
		for(int i=0;i<url.length();i++){
			char c=url.charAt(i);
			if(c=='/'){
				if(i<url.length()-1&&url.charAt(i+1)!='/'){
					return url.substring(0,i);
				}else if(i<url.length()-1&&url.charAt(i+1)=='/'){
					i++;
				}
			}
		}
		return url;
	}

    
	final class FreeStoreInterface {

		public FreeStoreInterface() {}

		/*
		 * 复制到剪切板
		 */
		@JavascriptInterface
		public final void copyToClipboard(String content) {
			// 得到系统剪切板
			ClipboardManager clipboard = (ClipboardManager) activity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// content文本到剪切板
			clipboard.setText(content);
		}

		/*
		 * 返回Client获取到的登录信息
		 */
		@JavascriptInterface
		public final String getLoginInfo() {
			// Joins the same three values used as cookies into a query-style string, e.g.
			// nUserId=U&cIdentity=S&nAppId=A. The values are appended as they are, without URL
			// encoding.
			AccountManager mAccountManager = AccountManager.getInstance();
			// 组合上登录信息
			StringBuilder sb = new StringBuilder();
			sb.append("nUserId=");
			sb.append(mAccountManager.getUserId());
			sb.append("&cIdentity=");
			sb.append(mAccountManager.getSessionId());
			sb.append("&nAppId=");
			sb.append(SdkConfig.getInstance().getAppId());
			final String value = sb.toString();
			Logger.d("TAG", "getLoginInfo is " + value);
			return value;
		}

		/*
		 * 关闭当前界面
		 */
		@JavascriptInterface
		public final void finish() {
			// The dismiss listener fires here too, so closing from the page also starts the
			// default game login.
			SnailActivationDialog.this.dismiss();
		}

		/*
		 * 返回Client存储的用户信息,包括诸如昵称和用户名等信息
		 */
		@JavascriptInterface
		public final String getUserInfo() {
			// Returns a JSON object with the keys woniutongxingzheng, displayAccount and nickName.
			// If a put throws, the object is still returned with the keys added before it.
			AccountManager mAccountManager = AccountManager.getInstance();
			JSONObject json = new JSONObject();
			try {
				json.put("woniutongxingzheng",
						mAccountManager.getIdentityNumber());
				json.put("displayAccount", mAccountManager.getDisplayAccount());
				json.put("nickName", mAccountManager.getNickName());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json.toString();
		}

		/*
		 * 设备信息
		 */
		@JavascriptInterface
		public final String getDeviceInfo() {
			return DeviceUtil.buildDeviceInfo(activity);
		}

		/*
		 * 判断网络状态
		 */
		@JavascriptInterface
		public final String getNetStatus() {
			// Result is NONE, WIFI, 2G, 3G, 4G or UNKNOWN. No active network gives NONE, and any
			// type other than WIFI or MOBILE gives UNKNOWN.
			Context context =activity;
			String netType = "NONE";
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
			if (activeNetworkInfo == null) {
				netType = "NONE";
			} else {
				// Type names are compared case-insensitively, so "wifi" and "WIFI" both match.
				if (activeNetworkInfo.getTypeName().equalsIgnoreCase("WIFI")) {
					netType = "WIFI";
				} else {
					if (activeNetworkInfo.getTypeName().equalsIgnoreCase(
							"MOBILE")) {
						TelephonyManager telephonMgr = (TelephonyManager) context
								.getSystemService(Context.TELEPHONY_SERVICE);
						// A mobile network is graded by radio type, e.g. LTE gives 4G, HSPAP gives
						// 3G and EDGE gives 2G. Radio types not listed here fall through to
						// UNKNOWN.
						switch (telephonMgr.getNetworkType()) {
						case TelephonyManager.NETWORK_TYPE_1xRTT:
							netType = "2G";
							break;
						case TelephonyManager.NETWORK_TYPE_CDMA:
							netType = "2G";
							break;
						case TelephonyManager.NETWORK_TYPE_EDGE:
							netType = "2G";
							break;
						case TelephonyManager.NETWORK_TYPE_EHRPD:
							netType = "3G";
							break;
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
							netType = "3G";
							break;
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
							netType = "3G";
							break;
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
							netType = "3G";
							break;
						case TelephonyManager.NETWORK_TYPE_GPRS:
							netType = "2G";
							break;
						case TelephonyManager.NETWORK_TYPE_HSPA:
							netType = "3G";
							break;
						case TelephonyManager.NETWORK_TYPE_HSDPA:
							netType = "3G";
							break;
						case TelephonyManager.NETWORK_TYPE_HSPAP:
							netType = "3G";
							break;
						case TelephonyManager.NETWORK_TYPE_HSUPA:
							netType = "3G";
							break;
						case TelephonyManager.NETWORK_TYPE_IDEN:
							netType = "2G";
							break;
						case TelephonyManager.NETWORK_TYPE_LTE:
							netType = "4G";
							break;
						case TelephonyManager.NETWORK_TYPE_UMTS:
							netType = "3G";
							break;
						default:
							netType = "UNKNOWN";
							break;
						}
					} else {
						netType = "UNKNOWN";
					}
				}
			}
			return netType;
		}

		/*
		 * 打开本地相应页面
		 */

		@JavascriptInterface
		public final void openLocalPage(String hostname, String param,
				int requestCode, String url) {

			PageUtil.openLocalPage(activity,url);
		}

	}
   
  //配置webView
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void configureWebView(){
		// Must run before loadUrl, because both the page and the bridge registered below need
		// script enabled. LOAD_NO_CACHE makes each opening fetch the page again. The user agent
		// string is replaced wholly with freestore rather than appended to.
		webView.getSettings().setJavaScriptEnabled(true);
		// HTML5支持
		webView.getSettings().setDomStorageEnabled(true);
		// 前端页面缓存支持
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 允许读取文件
		webView.getSettings().setAllowFileAccess(true);
		// 配置webview的userAgent
		webView.getSettings().setUserAgentString("freestore");
		// 增加js互动接口
		webView.addJavascriptInterface(new FreeStoreInterface(),
				"FreeStoreInterface");
		// 是否显示水平滚动
		webView.setHorizontalScrollBarEnabled(true);
	}

}
