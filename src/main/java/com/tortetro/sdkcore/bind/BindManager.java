/*
 * Forwards the bound-phone query and the code request to the LoginManager singleton, which reports
 * the result codes listed on each method through the given listener.
 */
package com.tortetro.sdkcore.bind;

import com.tortetro.sdkcore.account.logic.LoginManager;
import com.tortetro.sdkcore.open.BindCallbackListener;

/**
 * 手机绑定的查询与验证码（由 LoginManager 完成）
 */
public final class BindManager {

	/**
	 * 查询绑定的手机：3 未绑定，2 已绑定（附手机号），7 登录失效，8 异常
	 */
	public final void queryBindMobile(BindCallbackListener listener) {
		LoginManager.getInstance().getBindMobileNum(listener);
	}

	/**
	 * 发送绑定验证码：4 已发送，9 已绑定过，7 登录失效，8 异常
	 */
	public final void sendBindMobileCode(String mobile, BindCallbackListener listener) {
		LoginManager.getInstance().getMobileCode(mobile, listener);
	}
}
