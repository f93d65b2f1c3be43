/*
 * Logs login timing and usage duration locally, and posts enter and exit events to their endpoints
 * without waiting for or acting on the reply. collectEnter stamps usedStartTime and collectLogout
 * sets it back to 0. Both posts send the same three fields: app ID, session and user ID.
 */
package com.tortetro.sdkcore.account.logic;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tortetro.sdkcore.util.LogEnterApi;
import com.tortetro.sdkcore.util.LogoutParams2;
import com.tortetro.sdkcore.util.SdkLog;

import org.apache.http.Header;

/**
 * 登录、进入与退出的统计
 */
public final class SnailLog {

	private static final String TAG = "SnailLog";

	/** 本次登录开始的时间（毫秒），0 表示未在登录中 */
	public static long loginStartTime;

	/** 进入应用的时间（毫秒），用于计算使用时长 */
	public static long usedStartTime;

	private SnailLog() {
	}

	/**
	 * 记录一次登录耗时
	 * @param time 耗时（毫秒）
	 * @param type 1 服务器验证完成，0 界面完成
	 */
	public static void collectLogin(Context context, long time, int type) {
		SdkLog.i(TAG, "login type " + type + " took " + time + " ms");
	}

	/**
	 * 上报进入应用
	 */
	public static void collectEnter(Context context, int appId, String sessionId, String userId) {
		// Stamped before the request is sent, so the usage clock starts even if the post fails.
		usedStartTime = System.currentTimeMillis();
		post(LogEnterApi.URL, appId, sessionId, userId);
	}

	/**
	 * 上报退出应用
	 */
	public static void collectOut(Context context, int appId, String sessionId, String userId) {
		post(LogoutParams2.URL, appId, sessionId, userId);
	}

	/**
	 * 记录本次使用时长
	 * @param seconds 秒
	 */
	public static void collectLogout(Context context, long seconds) {
		SdkLog.i(TAG, "used for " + seconds + " s");
		// Back to 0, the value it has before any collectEnter.
		usedStartTime = 0L;
	}

	private static void post(final String url, int appId, String sessionId, String userId) {
		RequestParams params = new RequestParams();
		params.put(LogEnterApi.APP_ID, String.valueOf(appId));
		params.put(LogEnterApi.IDENTITY, sessionId);
		params.put(LogEnterApi.userId, userId);
		// Success and failure are only logged; nothing is retried or reported to the caller.
		new AsyncHttpClient().post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				SdkLog.d(TAG, url + " done");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				SdkLog.w(TAG, url + " failed: " + error);
			}
		});
	}
}
