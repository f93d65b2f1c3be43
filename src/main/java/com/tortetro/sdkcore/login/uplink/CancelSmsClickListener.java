/*
 * Ends the login with code -2 when the user declines the SMS confirmation dialog, so the SMS is
 * never sent; with a null listener the dialog just closes.
 */
package com.tortetro.sdkcore.login.uplink;

import android.content.DialogInterface;

import com.tortetro.sdkcore.account.logic.LoginCallbackListener;

// 取消发送短信时结束登录
final class CancelSmsClickListener implements DialogInterface.OnClickListener {
	private UplinkLoginRequest uplink;
	private LoginCallbackListener listener;

	CancelSmsClickListener(UplinkLoginRequest owner, LoginCallbackListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (listener != null) {
			listener.end(0, -2);
		}
	}

}
