/*
 * Takes the SendSms result code and posts it as an SmsResultRunnable on the owner's main-looper
 * handler, where the code is acted on.
 */
package com.tortetro.sdkcore.login.uplink;

import com.tortetro.sdkcore.sms.SendSms;

// 将短信发送结果转到主线程处理
final class SmsResultListener implements SendSms.SmsListener {
	final SmsSendTask task;

	SmsResultListener(SmsSendTask owner) {
		task = owner;
	}

	@Override
	public void finish(int result) {
		task.uplink.handler.post(new SmsResultRunnable(this, result));
	}
}
