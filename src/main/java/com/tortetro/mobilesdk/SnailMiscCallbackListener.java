/*
 * Routes login and pay completion results from the sdkcore process listeners to game-supplied
 * listeners held in static fields. Each setter both stores the game listener and installs an
 * sdkcore adapter that calls back into the matching static finish method. On a successful login,
 * an optional real-name step runs first. The game listener is then notified, and the login time,
 * account-switch popup, WebView cookies and update dialog follow. Failed logins and all pay
 * results go straight to the game listener.
 */
package com.tortetro.mobilesdk;

import android.app.Activity;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.tortetro.mobilesdk.open.OnRealNameListener;
import com.tortetro.mobilesdk.realname.RealNameManager;
import com.tortetro.mobilesdk.update.UpdateDialog;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.open.LoginProcessListener;
import com.tortetro.sdkcore.open.PayProcessListener;

/**
 * 杂项回调类
 * 
 *
 */
public class SnailMiscCallbackListener {
    /** 登录过程中的回调 */
    private static OnLoginProcessListener sOnLoginProcessListener;

    /** 支付过程中的回调 */
    private static OnPayProcessListener sOnPayProcessListener;

    /**
     * 登录时获取登录情况的监听器
     * 
     * @param listener 登录时获取登录情况的监听器
     */
    public static void setOnLoginProcessListener(final Activity activity,
            OnLoginProcessListener listener) {
        // Stored before the adapter is installed. The adapter captures the activity and reuses it
        // for every later login result, including the real-name dialog and the popups.
        sOnLoginProcessListener = listener;
        //设置容器监听器
        com.tortetro.sdkcore.open.ProcessListeners
                .setLoginProcessListener(new LoginProcessListener() {
                    @Override
                    public final void finishLoginProcess(int resultCode) {
                        SnailMiscCallbackListener.finishLoginProcess(activity, resultCode);
                    }
                });
    }

    
    /**
     * 登录完成时候回调
     * @param resultCode 错误码
     */
    public static void finishLoginProcess(
    		final Activity activity, final int resultCode) {
        //判断是否需要进行实名制校验
    	if (resultCode == 0) { 
    		// Only a successful login can trigger the real-name check. Every outcome of that
    		// dialog (success, failure, close, authentication) reports the original resultCode 0,
    		// so the game listener never receives the real-name result itself.
    		if (SdkEntry.getInstance().isRealNameRequired()) {
    			RealNameManager.showRealName(activity, false, new OnRealNameListener() {
					
					@Override
					public void onSuccess() {
						finishLoginProcessResult(activity, resultCode);
					}
					
					@Override
					public void onFailure(int statusCode) {
						finishLoginProcessResult(activity, resultCode);
					}
					
					@Override
					public void onClose() {
						finishLoginProcessResult(activity, resultCode);
					}
					
					@Override
					public void onAuthentication() {
						finishLoginProcessResult(activity, resultCode);
					}
				});
    		}else{
    			//登录成功进行结果通知
    			finishLoginProcessResult(activity, resultCode);
    		}
    	}else {//登录失败，直接通知结果
    		// Failure codes bypass finishLoginProcessResult, so no login time, popup, cookies or
    		// update dialog follow a failed login.
    		if (sOnLoginProcessListener != null) {
                sOnLoginProcessListener.finishLoginProcess(resultCode);
            }
    	}
    }
    
    /**
     * 支付过程中的回调
     * 
     * @param listener 支付过程中的回调
     */
    public static void setOnPayProcessListener(OnPayProcessListener listener) {
        sOnPayProcessListener = listener;
        //设置容器监听器
        com.tortetro.sdkcore.open.ProcessListeners.setPayProcessListener(new PayProcessListener() {
            @Override
            public final void finishPayProcess(int resultCode) {
                SnailMiscCallbackListener.finishPayProcess(resultCode);
            }
        });
    }

    /**
     * 支付完成的后续处理
     * 
     * @param resultCode 错误码
     */
    public static void finishPayProcess(int resultCode) {
        // Null when setOnPayProcessListener was never called; in that case the result is dropped
        // here.
        if (sOnPayProcessListener != null) {
            sOnPayProcessListener.finishPayProcess(resultCode);
        }
    }
    /**
     * 使用webview的cookie
     */
    @SuppressWarnings("deprecation")
	public static void finishLoginProcessResult(Activity activity, int resultCode) {
    	// With no game listener set, all the follow-up steps are skipped as well. When one is set,
    	// the game is notified before the login time, popup and cookies are handled.
    	if (sOnLoginProcessListener != null) {
            sOnLoginProcessListener.finishLoginProcess(resultCode);
            if (resultCode == SnailErrorCode.SNAIL_COM_PLATFORM_SUCCESS) {
            	//没有错误的情况，记录下登录时间
            	SdkEntry.getInstance().setLastLoginTime(System.currentTimeMillis());
            	/*
            	 * 登录成功，弹出切换账号按钮
            	 */
            	    SnailCommplatform.getInstance().changeAccountPopup(activity);
            	
                //使用webview的cookie
                
                CookieManager cookieManager = null;
                // createInstance must run before CookieSyncManager.getInstance() at the sync step
                // below, which otherwise throws IllegalStateException.
                CookieSyncManager.createInstance(SnailCommplatform.getInstance().getContext());
                cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                // Three cookies carry the user id, session id and app id for the origins produced
                // by toOrigin. The session cookie goes to the https origin and carries the Secure
                // attribute.
                cookieManager.setCookie(SdkEntry.urlUtil.toOrigin("http://api.app1.gamevendor.example/cms/web/trade/search.html?game="),
                        "nUserId=" + SdkEntry.getLoginUin());
                cookieManager.setCookie(SdkEntry.urlUtil.toOrigin("https://api.app1.gamevendor.example/cms/web/trade/search.html?game="),
                        "cIdentity=" + SdkEntry.getSessionId() + "; Secure");
                cookieManager.setCookie(SdkEntry.urlUtil.toOrigin("http://api.app1.gamevendor.example/cms/web/trade/search.html?game="),
                        "nAppId=" + SdkEntry.getInstance().getAppId());
                // Flushes the cookies to storage so a WebView opened afterwards sends them.
                CookieSyncManager.getInstance().sync();
                // Shown only after a successful login, once the cookies are in place.
                UpdateDialog updateDialog = new UpdateDialog();
                updateDialog.showUpdateDialog(activity);
            }
        }
    }
}
