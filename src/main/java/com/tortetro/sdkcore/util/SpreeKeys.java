/*
 * Names the spree endpoint and its request keys: app id, user id, identity, spree id, IMEI and
 * source. Unlike the other endpoints here, this one uses https.
 */
package com.tortetro.sdkcore.util;

public interface SpreeKeys {
	public static final String URL = "https://api.app1.platform.example/store/platform/article/user/spree";

	public static final String APP_ID = "nAppId";

	public static final String USER_ID = "nUserId";
	
	public static final String IDENTITY = "cIdentity";
	
	public static final String SID = "iSId";
	
	public static final String IMEI = "imei";
	
	public static final String SOURCE = "source";
}
