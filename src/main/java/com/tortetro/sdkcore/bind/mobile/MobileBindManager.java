/*
 * Passes the phone number and the verification code straight to the LoginManager singleton, which
 * answers through the listener.
 */
package com.tortetro.sdkcore.bind.mobile;

import com.tortetro.sdkcore.account.logic.LoginManager;
import com.tortetro.sdkcore.open.BindCallbackListener;

/**
 * 提交手机绑定（由 LoginManager 完成）
 */
public final class MobileBindManager {

	/**
	 * 绑定手机：4 成功，7 登录失效，8 失败
	 */
	public final void bindMobile(String mobile, String code, BindCallbackListener listener) {
		LoginManager.getInstance().bindMobile(mobile, code, listener);
	}
}
