/*
 * Drives the SMS-uplink login. A config query chooses between logging in with a stored aid and
 * sending an SMS that carries the device uuid; after the SMS, the server is polled until it links
 * a mobile number to that uuid. The SMS path runs confirmAndSendSms, startSmsSend, SmsSendTask on
 * a background thread, SmsResultRunnable on the main thread, startUuidQuery, UuidLoopStarter, and
 * then repeated pollRegisterInfo calls handled by LoopResponseHandler. loopCount and handler are
 * shared with those helpers, and handler must exist before any of them post. Failures end through
 * listener.end(0, code) with a negative code when a listener is given.
 */
package com.tortetro.sdkcore.login.uplink;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tortetro.sdkcore.account.logic.LoginCallbackListener;
import com.tortetro.sdkcore.account.logic.SignedRequestParams;
import com.tortetro.sdkcore.account.logic.SnailLog;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.login.BaseLoginRequest;
import com.tortetro.sdkcore.login.LoginSession;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.SdkLog;
import com.tortetro.sdkcore.util.GbkHexEncoder;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public final class UplinkLoginRequest extends BaseLoginRequest {
	private String pendingUuid;
	// 轮询获取登录信息计数
	byte loopCount = 0;
	/**
	 * Assigned only in startSmsSend. The runnables posted by SmsSendTask, SmsResultListener,
	 * startUuidQuery and LoopResponseHandler all go through it.
	 */
	Handler handler; // 主线程 Handler

	public UplinkLoginRequest() {
		TAG = "UplinkLoginRequest";
	}

	// 查询上行配置,判断是否需要发送短信
	public final void queryUplinkConfig(final Activity activity, final String uuid, final LoginCallbackListener listener) {
		AsyncHttpClient client = new AsyncHttpClient();
		final com.tortetro.sdkcore.account.logic.SignedRequestParams params = new com.tortetro.sdkcore.account.logic.SignedRequestParams();
		params.addParam("gameId", "YOUR_GAME_ID");
		params.prepareSignedParams();
		client.post("https://m.api.sdk.example/passport/queryConfig.do", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String response = new String(responseBody, "UTF-8");
					SdkLog.debug("TAG", "queryState result is " + response);
					JSONObject j = new JSONObject(response);
					// A msgcode other than 1 ends with -8, and an empty data array ends with -7;
					// only the first data element is read.
					if (1 == j.getInt("msgcode")) {
						JSONArray data = j.getJSONArray("data");
						if (data.length() > 0) {
							JSONObject t = data.getJSONObject(0);
							boolean sendSms = t.getBoolean("sendSms");
							SharedReader shrPrefs = new SharedReader();
							// If sendSms is true, or no aid is stored, the flow takes the SMS
							// branch, which also needs sendState 1 to go on.
							if (!sendSms && shrPrefs.hasAid()) {
								// 不需要短信且存在aid,进行一键登录尝试
								SdkLog.debug("TAG", "begin to one key login");
								oneKeyLogin(activity, shrPrefs.getAid(), uuid, listener);
							} else {
								int sendState = t.getInt("sendState");
								// receiveState is stored as the session's expire value, which
								// canOneKeyLogin later compares with 1. targetNumber becomes the
								// session id that SmsSendTask sends to.
								int expireTime = t.getInt("receiveState");
								String targetNum = t.getString("targetNumber");
								LoginSession session = LoginSession.getInstance();
								session.setExpireTime(expireTime);
								session.setLoginType(sendState);
								session.setSessionId(targetNum);
								SdkLog.debug("TAG", "begin to send sms");
								if (sendState == 1) {
									// confirmAndSendSms runs inside this try, so a non-numeric
									// dialog flag resource throws here and ends the login with -7.
									confirmAndSendSms(activity, uuid, listener);
								} else {
									DeviceInfoUtil.showToast("上行通道已关闭");
									if (listener != null) {
										listener.end(0, -6);
									}
								}
							}
						} else {
							DeviceInfoUtil.showToast("服务器返回数据异常");
							if (listener != null) {
								listener.end(0, -7);
							}
						}
					} else {
						DeviceInfoUtil.showToast("操作失败");
						if (listener != null) {
							listener.end(0, -8);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					DeviceInfoUtil.showToast("服务器返回数据异常");
					if (listener != null) {
						listener.end(0, -7);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				error.printStackTrace();
				// A transport failure ends at once with -9; unlike polling, the config query has
				// no retry.
				DeviceInfoUtil.showToast("网络连接异常");
				if (listener != null) {
					listener.end(0, -9);
				}
			}

		});
	}

	// 判断是否可用落地手机号快速注册
	static boolean canOneKeyLogin(String mobile_type) {
		if (!TextUtils.isEmpty(mobile_type) && LoginSession.getInstance().getExpireTime() == 1) {
			return true;
		}
		return false;
	}

	// 流程轮询服务
	public final void pollRegisterInfo(final Activity activity, final com.tortetro.sdkcore.account.logic.SignedRequestParams params,
			final String uuid, final LoginCallbackListener listener) {
		// Every retry passes the same signed params. Below 8, one request is posted and
		// LoopResponseHandler handles its response; at 8 or more, the count resets and the login
		// ends with -10.
		if (loopCount < 8) {
			AsyncHttpClient client = new AsyncHttpClient();
			SdkLog.debug("TAG", "loopForResponse data is " + params.toString());
			client.post("https://m.api.sdk.example/passport/queryMobilePreRegisterInfo.do", params,
					new LoopResponseHandler(this, activity, params, uuid, listener));
		} else {
			loopCount = 0;
			DeviceInfoUtil.showToast("快速注册失败");
			if (listener != null) {
				listener.end(0, -10);
			}
		}
	}

	// 一键登录
	public final void oneKeyLogin(final Activity activity, final String aid, final String uuid, final LoginCallbackListener listener) {
		// The start time is recorded before the uuid check, so it is set even when the call ends
		// with -5.
		SnailLog.loginStartTime = System.currentTimeMillis();
		if (!TextUtils.isEmpty(uuid)) {
			AsyncHttpClient client = new AsyncHttpClient();
			SignedRequestParams params = new SignedRequestParams();
			params.addParam("uuid", GbkHexEncoder.encode(uuid));
			params.addParam("aid", aid);
			params.addParam("gameId", "YOUR_GAME_ID");

			params.prepareSignedParams();
			SdkLog.debug("TAG", "quick login param is " + params.toString());
			client.post("https://m.api.sdk.example/passport/oneKeyToLogin.do", params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
					try {
						String response = new String(arg2, "UTF-8");
						parseLoginResult(activity, response, uuid, "", true, "", "", false, listener);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						handleLoginError("服务器返回数据异常", -7, true, listener);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
					SdkLog.error("TAG", error.getMessage(), error);
					DeviceInfoUtil.showToast("登录失败");
					if (listener != null) {
						listener.end(0, -11);
					}
				}

			});
		} else {
			DeviceInfoUtil.showToast("无法获取设备唯一号");
			if (listener != null) {
				listener.end(0, -5);
			}
		}
	}

	void startUuidQuery(final Activity activity, final String uuid, final LoginCallbackListener listener) {
		if (!TextUtils.isEmpty(uuid)) {
			// Waits 1.5 s after a successful send before the first poll; the delay uses the
			// handler that startSmsSend created.
			handler.postDelayed(new UuidLoopStarter(this, uuid, activity, listener), 1500L);
		} else {
			DeviceInfoUtil.showToast("无法获取设备唯一号");
			if (listener != null) {
				listener.end(0, -5);
			}
		}
	}

	final void startSmsSend(final Activity activity, String uuid, final LoginCallbackListener listener) {
		// The handler must be assigned before the thread starts, because SmsSendTask posts its
		// results through it. Each call creates a new main-looper handler.
		handler = new Handler(Looper.getMainLooper());
		new Thread(new SmsSendTask(this, uuid, listener, activity)).start();
	}

	// 请求短信发送提示框
	private void confirmAndSendSms(final Activity activity, String uuid, final LoginCallbackListener listener) {
		// The string resource snail_isonekeyDialog is parsed as an integer: 1 shows a confirmation
		// dialog, and any other number sends at once.
		String sendSmsDialog = activity.getResources().getString(DeviceInfoUtil.getResId(activity, "snail_isonekeyDialog", "string"));
		int isonekey = Integer.parseInt(sendSmsDialog);
		SdkLog.debug("TAG", "状态码：" + isonekey);
		if (isonekey == 1) {
			AlertDialog.Builder buildSend = new AlertDialog.Builder(activity);
			buildSend.setTitle(DeviceInfoUtil.getResId(activity, "snail_dialogTitle_txing", "string"))
					.setMessage(DeviceInfoUtil.getResId(activity, "snail_sendmsg_notice", "string")).create();
			// OK starts the send through RetrySmsClickListener, and No ends the login with -2
			// through CancelSmsClickListener.
			buildSend.setPositiveButton(activity.getResources().getString(android.R.string.ok), new RetrySmsClickListener(this, activity, uuid, listener));
			buildSend.setNegativeButton(activity.getResources().getString(android.R.string.no), new CancelSmsClickListener(this, listener));
			buildSend.show();
		} else {
			startSmsSend(activity, uuid, listener);
		}

	}

}
