/*
 * Posted to the main handler when sending the SMS throws; it reports -21 and points the user to
 * account login instead.
 */
package com.tortetro.sdkcore.login.uplink;

import com.tortetro.sdkcore.util.DeviceInfoUtil;

// 短信发送异常时提示改用账号登录
final class SmsPermissionDeniedRunnable implements Runnable {
	private SmsSendTask task;

	SmsPermissionDeniedRunnable(SmsSendTask owner) {
		task = owner;
	}

	public void run() {
		DeviceInfoUtil.showToast("该应用无法获得发短信权限，请使用账号登录");
		if (task.listener != null) {
			task.listener.end(0, -21);
		}
	}
}
