/*
 * Reads each poll response from pollRegisterInfo and chooses one of four outcomes: poll again, end
 * the login, log in with an aid, or register with the returned mobile number. An empty mobile
 * schedules LoopRetryRunnable after 3 s, and a transport failure schedules
 * LoopDelayedRetryRunnable. Both runnables call pollRegisterInfo again with the fields kept here,
 * so each round reuses the same signed params. The retries post through the owner's handler, which
 * startSmsSend creates.
 */
package com.tortetro.sdkcore.login.uplink;

import android.app.Activity;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tortetro.sdkcore.account.logic.LoginCallbackListener;
import com.tortetro.sdkcore.account.logic.SignedRequestParams;
import com.tortetro.sdkcore.login.LoginSession;
import com.tortetro.sdkcore.register.OneKeyRegister;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.SdkLog;

import org.apache.http.Header;
import org.json.JSONObject;

// 处理预注册信息轮询结果
final class LoopResponseHandler extends AsyncHttpResponseHandler {
	final UplinkLoginRequest uplink;
	final Activity activity;
	final SignedRequestParams params;
	final String uuid;
	final LoginCallbackListener listener;

	LoopResponseHandler(final UplinkLoginRequest owner, final Activity activity, final SignedRequestParams params, final String uuid,
			final LoginCallbackListener listener) {
		this.uplink = owner;
		this.activity = activity;
		this.params = params;
		this.uuid = uuid;
		this.listener = listener;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		try {
			String response = new String(responseBody, "UTF-8");
			SdkLog.debug("TAG", "loop result is " + response);
			JSONObject j = new JSONObject(response);
			// A missing mobile, uuidAuth, aid or mobileType key makes the JSON getter throw; the
			// catch then ends the login with -7.
			String mobile = j.getString("mobile");

			if (TextUtils.isEmpty(mobile)) { // 返回手机号为空继续循环
				uplink.handler.postDelayed(new LoopRetryRunnable(this), 3000L);
			} else { // 返回不为空进行两个判断
					// 1.
					// 返回uuidAuth值为false表示该uuid已过期。
					// 2.
					// 返回uuidAuth值为true，依据aid是否为空，有就直接登录，否则进行注册。
				if (!j.getBoolean("uuidAuth")) {
					DeviceInfoUtil.showToast("快速登录状态已过期，请于账号登录后再使用");
					if (listener != null) {
						listener.end(0, -19);
					}
				} else {
					// Resets the attempt counter, so a later flow starts polling from zero.
					uplink.loopCount = 0;
					LoginSession session = LoginSession.getInstance();
					// The returned mobile number is stored as the session's SDK token before
					// either login or registration runs.
					session.setSdkToken(mobile);
					String aid = j.getString("aid");
					session.setFastLogin(true);
					if (!TextUtils.isEmpty(aid)) {
						// 带 aid 一键登录
						uplink.oneKeyLogin(activity, aid, uuid, listener);
					} else {
						// 带落地手机号注册
						String mobileType = j.getString("mobileType");
						// This is true only when mobileType is non-empty and the session's expire
						// value is 1; that value was stored from the config response's
						// receiveState.
						if (UplinkLoginRequest.canOneKeyLogin(mobileType)) {
							new OneKeyRegister().registerOneKey(activity, mobile, uuid, "", listener);
						} else {
							DeviceInfoUtil.showToast("无法完成快速注册");
							if (listener != null) {
								listener.end(0, -20);
							}
						}
					}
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
		this.uplink.handler.postDelayed(new LoopDelayedRetryRunnable(this), 3000L);

	}
}
