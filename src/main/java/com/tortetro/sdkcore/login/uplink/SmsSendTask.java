/*
 * Sends the uplink SMS off the main thread, started by startSmsSend, and posts its outcomes back
 * through the owner's main handler. An empty uuid ends with -5 before any SMS call. Otherwise the
 * SendSms instance gets its receiver and result listener before sending, so the result reaches
 * SmsResultRunnable.
 */
package com.tortetro.sdkcore.login.uplink;

import android.app.Activity;
import android.text.TextUtils;

import com.tortetro.sdkcore.account.logic.LoginCallbackListener;
import com.tortetro.sdkcore.login.LoginSession;
import com.tortetro.sdkcore.sms.SendSms;
import com.tortetro.sdkcore.sms.SmsFacade;
import com.tortetro.sdkcore.util.SdkLog;
import com.tortetro.sdkcore.util.GbkHexEncoder;

// 在后台线程发送上行短信
final class SmsSendTask implements Runnable {
	final UplinkLoginRequest uplink;
	final String uuid;
	final LoginCallbackListener listener;
	final Activity activity;

	SmsSendTask(UplinkLoginRequest owner, String uuid, LoginCallbackListener listener, Activity activity) {
		this.uplink = owner;
		this.uuid = uuid;
		this.listener = listener;
		this.activity = activity;
	}

	public void run() {
		if (TextUtils.isEmpty(this.uuid)) {
			uplink.handler.post(new NoDeviceIdNotifier(this));
		} else {
			SendSms sendSms = SmsFacade.getSendSms();
			sendSms.regSmsReceiver();
			sendSms.setListener(new SmsResultListener(this));

			try {
				// The text is a fixed prefix plus the GBK hex form of the uuid. It goes to the
				// session id that queryUplinkConfig stored from targetNumber.
				String smsText = "SWA#" + GbkHexEncoder.encode(this.uuid);
				SdkLog.debug("TAG", "text to send is " + smsText);
				sendSms.sendSms(LoginSession.getInstance().getSessionId(), smsText, null);
			} catch (Exception e) {
				e.printStackTrace();
				uplink.handler.post(new SmsPermissionDeniedRunnable(this));
			}
		}
	}
}
