package com.sdk.modules;

/**
 * Local notification calls the native game makes.
 */
public interface IPushSystem {

	/** Shows content once, seconds from now; key names the notification. */
	void onAfterPush(String content, int seconds, String key);

	/** Shows content every day at time ("HH:mm" or "HH:mm:ss"); key names the notification. */
	void onAtPush(String content, String time, String key);

	/**
	 * Shows content every week at time ("D HH:mm" or "D HH:mm:ss", D from 1 Monday to 7 Sunday);
	 * key names the notification.
	 */
	void onWeeklyAtPush(String content, String time, String key);
}
