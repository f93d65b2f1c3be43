/*
 * Holds the account-security endpoints, each a format pattern for a URL, and the form-field names
 * sent to them.
 */
package com.tortetro.sdkcore.util;

public interface PassportApiKeys {
	
	/**
	 * 查询账号手机号的接口地址，含两个路径占位符
	 */
	public static final String QUERY_MOBILE_URL = "https://security.account.example/api/%s/%s/querypassportmobile";

	/**
	 * 根据用户名找到手机参数名
	 */
	public static final String ACCOUNT = "account";
	
	/**
	 * Shared request fields. Their string values are the wire names, so changing a value changes
	 * what the server receives.
	 */
	public static final String ACCESS_ID = "accessId";
	
	public static final String ACCESS_TYPE = "accessType";
	
	public static final String SIGN = "sign";
	
	/**
	 * 发送短信验证码的接口地址，含两个路径占位符
	 */
	public static final String SEND_SMS_URL = "https://security.account.example/api/%s/%s/sendsmscode";

	/**
	 * 重置密码的接口地址，含两个路径占位符
	 */
	public static final String RESET_PASSWORD_URL = "https://security.account.example/api/%s/%s/resetpassword";

	/**
	 * 短信验证码key
	 */
	public static final String SMS_CODE = "smscode";
	
	/**
	 * 新密码key
	 */
	public static final String NEW_PASSWORD = "newPassword";
	
}
