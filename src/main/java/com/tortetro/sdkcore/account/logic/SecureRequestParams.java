/*
 * Builds signed request parameters: each data parameter is sent and also appended to a running
 * string as key then value. finish appends accessId and the app key to that string and hashes it.
 */
package com.tortetro.sdkcore.account.logic;

import com.loopj.android.http.RequestParams;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.util.Md5Util;

/**
 * 实名认证接口的请求参数：数据参数按添加顺序计入签名，finish() 时加上接入方和签名
 */
public final class SecureRequestParams extends RequestParams {
	private StringBuilder buffer = new StringBuilder();

	/**
	 * 添加数据参数
	 */
	public final void addDataParam(String key, String value) {
		put(key, value);
		buffer.append(key).append(value);
	}

	/**
	 * 参数添加完毕：加上 accessId 与签名 MD5(键值串 + appKey)
	 */
	public final void finish() {
		String accessId = String.valueOf(SdkEntry.getInstance().getAppId());
		put("accessId", accessId);
		// The signature covers the data parameters in call order, then the accessId value without
		// its name, then appKey; e.g. a=1, b=2 with app ID 7 hashes "a1b27" plus the key.
		put("sign", Md5Util.encrypt(buffer.toString() + accessId + SdkEntry.getInstance().getAppKey()).toUpperCase());
	}
}
