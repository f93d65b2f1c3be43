/*
 * Names the role-identity endpoint and its request keys: app id, user id, identity and the role
 * user id to resolve.
 */
package com.tortetro.sdkcore.util;

public interface RoleIdentityKeys {
	public static final String URL = "http://api.app1.platform.example/store/platform/sdk/user/role/identity";
	
	/**
	 * 传递参数key
	 */
	public static final String APP_ID = "nAppId";
	public static final String USER_ID = "nUserId";
	public static final String IDENTITY = "cIdentity";
	public static final String ROLE_USER_ID = "nRoleUserId";
}
