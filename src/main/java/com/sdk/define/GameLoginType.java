/*
 * Two login kinds; reordering the constants changes the ordinals the native game receives.
 */
package com.sdk.define;

/**
 * How a login was made; the ordinal goes to the native game.
 */
public enum GameLoginType {
	LOGIN_BY_PASSWORD,
	LOGIN_BY_LOGINSTRING
}
