/*
 * Request parameters whose sign is the upper-case MD5 of every added key and value, in call order,
 * followed by the app key.
 */
package com.tortetro.sdkcore.account.logic;

import com.loopj.android.http.RequestParams;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.util.Md5Util;

/**
 * 通行证接口的请求参数：按添加顺序拼接键值，并以应用的appKey签名
 */
public final class SignedRequestParams extends RequestParams {
	private StringBuilder buffer = new StringBuilder();

	/**
	 * 添加参数，同时计入签名串
	 */
	public final void addParam(String key, String value) {
		put(key, value);
		buffer.append(key).append(value);
	}

	/**
	 * 添加接入方（accessId / accessType）后签名
	 */
	public final void prepareSignedParams() {
		// accessId and accessType go through addParam, so both their names and their values enter
		// the signed string.
		addParam("accessId", String.valueOf(SdkEntry.getInstance().getAppId()));
		addParam("accessType", "1");
		updateSign();
	}

	/**
	 * 按当前参数重新计算签名：MD5(键值串 + appKey)，大写
	 */
	public final void updateSign() {
		// Covers everything added so far; if addParam is called later, updateSign must run again
		// or the sent sign leaves that parameter out.
		put("sign", Md5Util.encrypt(buffer.toString() + SdkEntry.getInstance().getAppKey()).toUpperCase());
	}
}
