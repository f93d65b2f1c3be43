/*
 * Posted from the SMS background thread to the main handler, so the toast and the -5 result run on
 * the main thread.
 */
package com.tortetro.sdkcore.login.uplink;

import com.tortetro.sdkcore.util.DeviceInfoUtil;

// 设备唯一号为空时提示并结束登录
final class NoDeviceIdNotifier implements Runnable {
	private SmsSendTask task;

	NoDeviceIdNotifier(SmsSendTask owner) {
		task = owner;
	}

	public void run() {
		DeviceInfoUtil.showToast("无法获取设备唯一号");
		if (task.listener != null) {
			task.listener.end(0, -5);
		}
	}
}
