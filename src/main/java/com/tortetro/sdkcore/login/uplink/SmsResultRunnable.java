/*
 * Acts on a SendSms result on the main thread: 0 starts the delayed uuid poll, while -15 and -4
 * show a toast and end the login with that same code.
 */
package com.tortetro.sdkcore.login.uplink;

import com.tortetro.sdkcore.util.DeviceInfoUtil;

// 根据短信发送结果开始轮询或结束登录
final class SmsResultRunnable implements Runnable {
	private SmsResultListener owner;
	private int code;

	SmsResultRunnable(SmsResultListener s, int code) {
		this.owner = s;
		this.code = code;
	}

	@Override
	public void run() {
		switch (this.code) {
		case 0:
			owner.task.uplink.startUuidQuery(owner.task.activity, owner.task.uuid, owner.task.listener);
			return;
		case -15:
			DeviceInfoUtil.showToast("注册短信发送超时");
			if (owner.task.listener != null) {
				owner.task.listener.end(0, -15);
			}
			break;
		case -4:
			DeviceInfoUtil.showToast("注册短信发送失败");
			if (owner.task.listener != null) {
				owner.task.listener.end(0, this.code);
			}
			break;
		// Any other code returns without calling the listener.
		default:
			return;
		}
	}
}
