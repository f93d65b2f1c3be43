/*
 * Native code receives ordinals, so the order fixes the codes: FAILED 0, CANCEL 1, SUCCESS 2.
 */
package com.sdk.define;

/**
 * Platform login result; the ordinal goes to the native game and matches the SDK's codes
 * (2 is a successful login).
 */
public enum PlatformLoginResult {
	SNAIL_LOGIN_STATUS_FAILED,
	SNAIL_LOGIN_STATUS_CANCEL,
	SNAIL_LOGIN_STATUS_SUCCESS
}
