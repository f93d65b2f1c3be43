/*
 * Request parameters that also record each key and value added through addParam, in insertion
 * order, as one string.
 */
package com.tortetro.sdkcore.account.logic;

import com.loopj.android.http.RequestParams;

/**
 * 
 * 请求参数，同时按添加顺序拼接键值字符串
 * 
 */
public final class SignedParams extends RequestParams {
	private StringBuilder buffer = new StringBuilder();

	private void appendParam(String key, String value)
	{
		// There is no separator, so adding key a with value 1 and then key b with value 2 gives
		// a1b2.
		buffer.append(key).append(value);
	}
	
	public final void addParam(String key, String value){
		put(key, value);
		appendParam(key, value);
	}
	
	public final String getParamString(){
		return buffer.toString();
	}
}
