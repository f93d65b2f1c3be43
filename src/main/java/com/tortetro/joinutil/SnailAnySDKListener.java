/*
 * Declares the callbacks through which the platform hands results back to the game. Init, logout,
 * payment, account switching and binding each report an int result, and most add a message. Login
 * also returns the uid, session id and login string, and order creation returns only the order
 * number.
 */
package com.tortetro.joinutil;

/**
 * 平台SDK回调接口：CPlatformSupport把平台的结果交给游戏
 */
public interface SnailAnySDKListener {

	void onInitFinished(int result);

	void onLoginFinished(int result, String uid, String sessionId, String loginString);

	void onLogoutFinished(int result, String msg);

	void onPayCallback(int result, String msg);

	void onPaymentCreateNoOrderCallback(String orderNo);

	void onUserCenterSwitchAccountFinished(int result, String msg);

	void onSwitchAccountFinished(int result, String msg);

	void onBindMobileCallback(int result, String msg);

	void onBindEmailCallback(int result, String msg);

	void onBindAccountCallback(int result, String msg);
}
