/*
 * Ordinals reach native code: HIDE is 0, SHOW is 1; keep this order.
 */
package com.sdk.define;

/**
 * Whether the game shows its user center button; the ordinal goes to the native game.
 */
public enum ShowUsercenterFormGame {
	USER_CENTER_BTN_HIDE,
	USER_CENTER_BTN_SHOW
}
