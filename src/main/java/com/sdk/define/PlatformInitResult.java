/*
 * Native code receives the ordinal, so SUCCEED must stay first.
 */
package com.sdk.define;

/**
 * Platform init result; the ordinal goes to the native game and matches the SDK's success code 0.
 */
public enum PlatformInitResult {
	SUCCEED
}
