package com.tortetro.mobilesdk.realname;

/**
 * Receives the integer outcome of one asynchronous real-name status query.
 */
interface QueryRealNameCallback {
	public void result(int result);
}
