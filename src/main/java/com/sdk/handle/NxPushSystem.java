/*
 * Turns the game's three push requests into AlarmManager alarms that fire PushReceiver broadcasts.
 * onAfterPush computes an absolute time directly. onAtPush and onWeeklyAtPush parse a clock string
 * with parseTime and build today's Calendar with at. When that time has already passed they move
 * it one day or one week ahead, and the alarm then repeats daily or weekly. All three end in
 * schedule, which turns the key's hash into the PendingIntent request code and notification id, so
 * the key identifies the alarm.
 */
package com.sdk.handle;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.sdk.define.PlatFromDefine;
import com.sdk.modules.IPushSystem;
import com.sdk.push.PushReceiver;
import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;

import java.util.Calendar;

/**
 * Local notifications at the times the game asks for, through AlarmManager and PushReceiver.
 * Scheduling again under the same key replaces the earlier notification.
 */
public class NxPushSystem implements IPushSystem {

	private static final Logger LOGGER = LoggerFactory.getLogger(NxPushSystem.class);

	@Override
	public void onAfterPush(String content, int seconds, String key) {
		// seconds * 1000L widens to long before multiplying, so large second counts do not
		// overflow int; interval 0 makes this a one-shot alarm.
		schedule(key, content, System.currentTimeMillis() + seconds * 1000L, 0);
	}

	@Override
	public void onAtPush(String content, String time, String key) {
		// lead 0 expects only hours, minutes and optional seconds, e.g. "21:30" gives {21, 30, 0}.
		int[] tHms = parseTime(time, 0);
		if (tHms == null) {
			LOGGER.debug("onAtPush: bad time", time);
			return;
		}
		Calendar tAt = at(tHms);
		// A time equal to or before now moves to tomorrow, so 08:00 asked at 09:00 first fires the
		// next morning instead of at once.
		if (tAt.getTimeInMillis() <= System.currentTimeMillis()) {
			tAt.add(Calendar.DAY_OF_MONTH, 1);
		}
		schedule(key, content, tAt.getTimeInMillis(), AlarmManager.INTERVAL_DAY);
	}

	@Override
	public void onWeeklyAtPush(String content, String time, String key) {
		int[] tDhms = parseTime(time, 1);
		// The day must be 1-7; parseTime range-checks only the clock fields.
		if (tDhms == null || tDhms[0] < 1 || tDhms[0] > 7) {
			LOGGER.debug("onWeeklyAtPush: bad time", time);
			return;
		}
		Calendar tAt = at(new int[] { tDhms[1], tDhms[2], tDhms[3] });
		// 1 (Monday) .. 7 (Sunday) to Calendar's SUNDAY=1 .. SATURDAY=7
		tAt.set(Calendar.DAY_OF_WEEK, tDhms[0] % 7 + 1);
		if (tAt.getTimeInMillis() <= System.currentTimeMillis()) {
			tAt.add(Calendar.DAY_OF_MONTH, 7);
		}
		schedule(key, content, tAt.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7);
	}

	/**
	 * Reads "[D ]HH:mm[:ss]" into {D, H, m, s} (without D when lead is 0); null when malformed.
	 */
	private static int[] parseTime(String time, int lead) {
		if (time == null) {
			return null;
		}
		// Splits on any run of non-digits, so "3 21:30", "3-21-30" and "21.30.15" all parse; a
		// leading non-digit gives an empty first part, which is rejected below.
		String[] tParts = time.trim().split("[^0-9]+");
		// With lead 0 it accepts 2 or 3 numbers, with lead 1 it accepts 3 or 4; a missing seconds
		// field stays 0 in the array.
		if (tParts.length < lead + 2 || tParts.length > lead + 3 || tParts[0].isEmpty()) {
			return null;
		}
		int[] tRes = new int[lead + 3];
		try {
			// Every part is digits only, so a NumberFormatException here comes only from a number
			// too large for int.
			for (int i = 0; i < tParts.length; i++) {
				tRes[i] = Integer.parseInt(tParts[i]);
			}
		} catch (NumberFormatException e) {
			return null;
		}
		int tH = tRes[lead], tM = tRes[lead + 1], tS = tRes[lead + 2];
		// Negative values cannot occur because '-' acts as a separator, so only the upper bounds
		// need checking.
		return tH > 23 || tM > 59 || tS > 59 ? null : tRes;
	}

	private static Calendar at(int[] hms) {
		Calendar tAt = Calendar.getInstance();
		tAt.set(Calendar.HOUR_OF_DAY, hms[0]);
		tAt.set(Calendar.MINUTE, hms[1]);
		tAt.set(Calendar.SECOND, hms[2]);
		tAt.set(Calendar.MILLISECOND, 0);
		return tAt;
	}

	/** Sets the alarm for key at triggerAt (ms), repeating every interval ms when interval > 0. */
	private void schedule(String key, String content, long triggerAt, long interval) {
		// Prefers the game activity and falls back to PlatFromDefine.getContext(); with neither,
		// the request is only logged and dropped.
		Context tCtx = PlatFromDefine.getmGameActivity();
		if (tCtx == null) {
			tCtx = PlatFromDefine.getContext();
		}
		if (tCtx == null) {
			LOGGER.debug("push not scheduled, no context:", key);
			return;
		}
		// The application context keeps the PendingIntent and alarm from being tied to the
		// activity's lifetime.
		tCtx = tCtx.getApplicationContext();
		// The key's hashCode serves as both the request code and the notification id. Distinct
		// keys with equal hashes overwrite each other, and a null key uses 0.
		int tId = key == null ? 0 : key.hashCode();
		Intent tIntent = new Intent(tCtx, PushReceiver.class);
		tIntent.putExtra(PushReceiver.EXTRA_CONTENT, content);
		tIntent.putExtra(PushReceiver.EXTRA_ID, tId);
		// FLAG_UPDATE_CURRENT puts the new content into an existing PendingIntent for this id;
		// FLAG_IMMUTABLE exists only from API 23.
		PendingIntent tPending = PendingIntent.getBroadcast(tCtx, tId, tIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
		AlarmManager tAm = (AlarmManager) tCtx.getSystemService(Context.ALARM_SERVICE);
		// A repeating alarm keeps the first trigger time and fires every interval; interval 0 from
		// onAfterPush takes the single-alarm branch.
		if (interval > 0) {
			tAm.setRepeating(AlarmManager.RTC_WAKEUP, triggerAt, interval, tPending);
		} else {
			tAm.set(AlarmManager.RTC_WAKEUP, triggerAt, tPending);
		}
	}
}
