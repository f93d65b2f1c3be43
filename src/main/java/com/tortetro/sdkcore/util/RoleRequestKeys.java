/*
 * Names the role endpoint and its request keys. These are the registration keys plus the user id
 * and identity, under the same wire names.
 */
package com.tortetro.sdkcore.util;

public interface RoleRequestKeys {
	
	/**
	 * 传递参数key
	 */
	public static final String VENDOR = "vendor";
	public static final String DEVICE_ID = "deviceId";
	public static final String PROD_VERSION = "prodVersion";
	public static final String APP_ID = "nAppId";
	public static final String CHANNEL_ID = "channelId";
	public static final String USER_ID = "nUserId";
	public static final String IDENTITY = "cIdentity";
	
	public static final String URL = "http://api.app1.platform.example/store/platform/sdk/user/role";
}
