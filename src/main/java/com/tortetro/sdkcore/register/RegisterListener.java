package com.tortetro.sdkcore.register;

/**
 * 注册结果回调
 */
public interface RegisterListener {

	/**
	 * 注册成功
	 */
	void onSuccess();

	/**
	 * 注册失败
	 * @param code 服务器返回码，或 -18
	 * @param message 提示信息
	 */
	void onFailure(int code, String message);
}
