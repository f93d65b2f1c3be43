/*
 * Callback for account flows; the one-argument end calls end(0, code), so older callers report a
 * quick-login result.
 */
package com.tortetro.sdkcore.account.logic;

/**
 * 登录、注册、修改密码等流程的结果回调
 */
public interface LoginCallbackListener {

	/**
	 * 流程结束
	 * @param type 0 快速登录，1 账号登录
	 * @param code 结果码
	 */
	void end(int type, int code);

	/**
	 * 流程继续（进入下一步）
	 */
	void forwardTo();

	/**
	 * 快速登录结束（LoginManager的旧调用方式），即 end(0, code)
	 * @param code 结果码
	 */
	default void end(int code) {
		end(0, code);
	}
}
