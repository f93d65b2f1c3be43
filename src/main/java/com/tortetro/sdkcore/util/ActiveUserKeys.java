/*
 * Names the user-activity endpoint and the form-field keys sent with it: app id, user id, identity
 * and OS.
 */
package com.tortetro.sdkcore.util;

public interface ActiveUserKeys {
	
	public static final String URL = "http://api.app1.platform.example/store/platform/sdk/user/active";

	public static final String APP_ID = "nAppId";

	public static final String USER_ID = "nUserId";
	
	public static final String IDENTITY = "cIdentity";
	
	public static final String OS = "cOs";
}
