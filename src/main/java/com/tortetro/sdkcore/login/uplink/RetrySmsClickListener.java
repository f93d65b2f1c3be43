/*
 * Positive-button handler of the SMS confirmation dialog. It keeps the activity, uuid and listener
 * given to confirmAndSendSms and passes them to startSmsSend, which creates the main handler and
 * sends the SMS on a new thread.
 */
package com.tortetro.sdkcore.login.uplink;

import android.app.Activity;
import android.content.DialogInterface;

import com.tortetro.sdkcore.account.logic.LoginCallbackListener;

// 确认后开始发送短信
final class RetrySmsClickListener implements DialogInterface.OnClickListener {
	private UplinkLoginRequest uplink;
	private Activity activity;
	private String uuid;
	private LoginCallbackListener listener;

	RetrySmsClickListener(UplinkLoginRequest owner, Activity activity, String uuid, LoginCallbackListener listener) {
		this.uplink = owner;
		this.activity = activity;
		this.uuid = uuid;
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.uplink.startSmsSend(this.activity, this.uuid, this.listener);
	}

}
