/*
 * Lazily builds one SendSms on SdkEntry's context under the class lock. After releaseSendSms the
 * next get builds a fresh one, whose receiver must be registered again.
 */
package com.tortetro.sdkcore.sms;

import com.tortetro.sdkcore.entry.SdkEntry;

/**
 * 持有唯一的 SendSms
 */
public final class SmsFacade {

	private static SendSms sendSms;

	private SmsFacade() {
	}

	public static synchronized SendSms getSendSms() {
		if (sendSms == null) {
			sendSms = new SendSms(SdkEntry.getInstance().getContext());
		}
		return sendSms;
	}

	/**
	 * 注销接收器并释放 SendSms
	 */
	public static synchronized void releaseSendSms() {
		if (sendSms != null) {
			sendSms.release();
			sendSms = null;
		}
	}
}
