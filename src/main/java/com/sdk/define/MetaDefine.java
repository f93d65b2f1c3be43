/*
 * Manifest meta-data lookup keys; renaming any constant changes which key is read.
 */
package com.sdk.define;

/**
 * Manifest meta-data keys; name() is the key.
 */
public enum MetaDefine {
	SNAIL_GAME_ID,
	SNAIL_CHANNEL_ID,
	media_id,
	IS_SHOW_USERCENTER_FORM_GAME,
	SNAIL_CHANNEL_NAME
}
