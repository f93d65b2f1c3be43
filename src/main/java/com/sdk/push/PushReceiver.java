/*
 * The alarms set by NxPushSystem.schedule arrive here. The receiver builds a notification titled
 * with the app label, using the content and id extras, and posts it under that id.
 */
package com.sdk.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Shows a local notification scheduled by NxPushSystem; a tap opens the game.
 */
public class PushReceiver extends BroadcastReceiver {

	/**
	 * Extra keys that NxPushSystem.schedule writes and onReceive reads.
	 */
	public static final String EXTRA_CONTENT = "content";
	public static final String EXTRA_ID = "id";

	/**
	 * One channel for all game notifications, named after the app label.
	 */
	private static final String CHANNEL_ID = "game_push";

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager tNm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		CharSequence tTitle = context.getApplicationInfo().loadLabel(context.getPackageManager());
		Notification.Builder tBuilder;
		if (Build.VERSION.SDK_INT >= 26) {
			// From API 26 a notification needs a channel; creating an existing channel id again
			// keeps the user's settings for it.
			tNm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, tTitle, NotificationManager.IMPORTANCE_DEFAULT));
			tBuilder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			tBuilder = new Notification.Builder(context);
		}
		int tIcon = context.getApplicationInfo().icon;
		// Falls back to a system icon when the app has none, because a notification without a
		// small icon is rejected.
		tBuilder.setSmallIcon(tIcon != 0 ? tIcon : android.R.drawable.ic_dialog_info)
				.setContentTitle(tTitle)
				.setContentText(intent.getStringExtra(EXTRA_CONTENT))
				.setAutoCancel(true);
		// When there is no launch intent the notification still shows, but a tap does nothing.
		Intent tLaunch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (tLaunch != null) {
			tBuilder.setContentIntent(PendingIntent.getActivity(context, 0, tLaunch,
					PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0)));
		}
		// The id is the key hash from the alarm, so a later alarm with the same key replaces the
		// shown notification; it is 0 when the extra is missing.
		tNm.notify(intent.getIntExtra(EXTRA_ID, 0), tBuilder.build());
	}
}
