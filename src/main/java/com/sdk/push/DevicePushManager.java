/*
 * Singleton that clears the game's shown notifications and accepts the remote-push settings. It
 * resolves its context the same way NxPushSystem does, preferring the game activity.
 */
package com.sdk.push;

import android.app.NotificationManager;
import android.content.Context;

import com.sdk.define.PlatFromDefine;
import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;

/**
 * Game notifications: clears the ones PushReceiver showed once the game is back in front.
 */
public class DevicePushManager {

	private static final Logger LOGGER = LoggerFactory.getLogger(DevicePushManager.class);

	/**
	 * Created eagerly; the class holds no state, so one instance serves all callers.
	 */
	private static final DevicePushManager INSTANCE = new DevicePushManager();

	private DevicePushManager() {
	}

	public static DevicePushManager getInstance() {
		return INSTANCE;
	}

	/** Removes the game's notifications from the status bar; scheduled ones stay scheduled. */
	public void stopNotifyPush() {
		Context tCtx = PlatFromDefine.getmGameActivity();
		if (tCtx == null) {
			tCtx = PlatFromDefine.getContext();
		}
		if (tCtx != null) {
			// cancelAll removes every notification this app posted, not only those from
			// PushReceiver; without any context nothing happens.
			NotificationManager tNm = (NotificationManager) tCtx.getSystemService(Context.NOTIFICATION_SERVICE);
			tNm.cancelAll();
		}
	}

	/**
	 * Remote push ([snail_push] in config.ini). No remote push service is joined to this build,
	 * so the request is only logged; local notifications go through NxPushSystem.
	 */
	public void submitPush(String host, String port, String apiKey) {
		LOGGER.debug("remote push not joined:", host + ":" + port);
	}
}
