/*
 * All state is static and guarded by the class lock. event snapshots it into a LinkedHashMap; send
 * either parks that map in _pending or passes it to post, which runs the HTTP request on one
 * daemon thread, so events leave in the order they were handed over. The three-argument
 * dataCollectionInit sets the URL and flushes waiting events, while the five-argument one only
 * fills server and role fields for later events. collectStart, onResume and onPause keep the
 * foreground time that GetTotalGameOnlineTime reports.
 */
package com.sdk.collect;

import android.app.Activity;
import android.provider.Settings;

import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Game data collection. Keeps the game, channel and role the events belong to, and sends every
 * event as a form POST (field "action" names the event) to the URL given to dataCollectionInit,
 * one at a time on a background thread. Events made before the URL is known wait and go out when
 * it is set. Send failures are logged, never thrown.
 */
public class DataCollect {

	private static final Logger LOGGER = LoggerFactory.getLogger(DataCollect.class);

	/**
	 * One thread means posts never overlap and keep submission order.
	 */
	private static final ExecutorService SENDER = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread tThread = new Thread(r, "DataCollect");
			tThread.setDaemon(true);
			return tThread;
		}
	});

	/**
	 * Used only to read the device id; until it is set, events carry no deviceId.
	 */
	private static Activity _activity;
	private static String _gameId;
	private static String _channelId;
	/**
	 * Null until the first dataCollectionInit; send reads it to choose between parking and
	 * posting.
	 */
	private static String _url;
	private static String _serverId;
	private static String _serverIp;
	private static String _account;
	private static String _roleName;
	/**
	 * These fields stay null until the five-argument dataCollectionInit, and null values are left
	 * out of the form.
	 */
	private static String _resolution;

	/** Events made before the URL is known; at most MAX_PENDING are kept. */
	private static final ArrayList<Map<String, String>> _pending = new ArrayList<Map<String, String>>();
	/**
	 * Once 100 events are waiting, newer ones are dropped and the oldest are kept.
	 */
	private static final int MAX_PENDING = 100;

	/** Start of the current online stretch in ms, 0 while the game is paused. */
	private static long _resumeTime = 0;
	/**
	 * Foreground milliseconds from finished stretches only; the running stretch is added when it
	 * is read.
	 */
	private static long _onlineMillis = 0;

	public static synchronized void setActivity(Activity activity) {
		_activity = activity;
	}

	public static synchronized void dataCollectionInit(String gameId, String channelId, String url) {
		_gameId = gameId;
		_channelId = channelId;
		_url = url;
		// Waiting events were built with the gameId and channelId known at that moment, possibly
		// null, so both are overwritten; their other fields keep the values from when they were
		// made.
		for (Map<String, String> tEvent : _pending) {
			tEvent.put("gameId", gameId);
			tEvent.put("channelId", channelId);
			post(url, tEvent);
		}
		_pending.clear();
	}

	/**
	 * Unlike the other overload, this one sets no URL and does not touch waiting events.
	 */
	public static synchronized void dataCollectionInit(String servrId, String serverip, String account, String roleName,
			String resolution) {
		_serverId = servrId;
		_serverIp = serverip;
		_account = account;
		_roleName = roleName;
		_resolution = resolution;
	}

	public static void collectStart() {
		synchronized (DataCollect.class) {
			// A stretch that is already running restarts from now, and its time so far is not
			// added to _onlineMillis.
			_resumeTime = System.currentTimeMillis();
		}
		send(event("start"));
	}

	public static synchronized void onResume() {
		// A stretch starts only when paused, so repeated resumes do not reset it.
		if (_resumeTime == 0) {
			_resumeTime = System.currentTimeMillis();
		}
	}

	public static synchronized void onPause() {
		if (_resumeTime != 0) {
			// Resumed at 10,000 ms and paused at 25,000 ms adds 15,000 ms.
			_onlineMillis += System.currentTimeMillis() - _resumeTime;
			_resumeTime = 0;
		}
	}

	/** Seconds the game has been in the foreground since collectStart. */
	public static synchronized int GetTotalGameOnlineTime() {
		// With 15,000 ms stored and a running stretch of 4,500 ms this is 19,500 ms, which integer
		// division turns into 19 seconds.
		long tMillis = _onlineMillis + (_resumeTime == 0 ? 0 : System.currentTimeMillis() - _resumeTime);
		return (int) (tMillis / 1000);
	}

	/** App start, for install (advertising) statistics. */
	public static void ActiveAd(Activity activity) {
		// The activity is set first so this event already carries deviceId.
		setActivity(activity);
		send(event("ad_active"));
	}

	public static void AdEvent(int type, String account) {
		Map<String, String> tEvent = event("ad_event");
		tEvent.put("type", String.valueOf(type));
		// put replaces the account that event already filled in, keeping its original position in
		// the map; AdResume and AdPause do the same for account and resolution.
		tEvent.put("account", account);
		send(tEvent);
	}

	public static void AdResume(String account, String resolution) {
		Map<String, String> tEvent = event("ad_resume");
		tEvent.put("account", account);
		tEvent.put("resolution", resolution);
		send(tEvent);
	}

	public static void AdPause(String account, String resolution) {
		Map<String, String> tEvent = event("ad_pause");
		tEvent.put("account", account);
		tEvent.put("resolution", resolution);
		send(tEvent);
	}

	public static void collectActivation() {
		send(event("activation"));
	}

	public static void collectLogin(boolean success, int time) {
		Map<String, String> tEvent = event("login");
		// Booleans are sent as "1" or "0".
		tEvent.put("result", success ? "1" : "0");
		tEvent.put("time", String.valueOf(time));
		send(tEvent);
	}

	public static void collectLoginAgain(boolean success) {
		Map<String, String> tEvent = event("login_again");
		tEvent.put("result", success ? "1" : "0");
		send(tEvent);
	}

	public static void collectLogout(int time) {
		Map<String, String> tEvent = event("logout");
		tEvent.put("time", String.valueOf(time));
		send(tEvent);
	}

	public static void collectCreateRole(int time) {
		Map<String, String> tEvent = event("create_role");
		tEvent.put("time", String.valueOf(time));
		send(tEvent);
	}

	public static void collectOffLine(int time) {
		Map<String, String> tEvent = event("offline");
		tEvent.put("time", String.valueOf(time));
		send(tEvent);
	}

	public static void collectLoadResource(boolean success) {
		Map<String, String> tEvent = event("load_resource");
		tEvent.put("result", success ? "1" : "0");
		send(tEvent);
	}

	public static void collectCustomEvent(int customType, int time, String info) {
		Map<String, String> tEvent = event("custom");
		tEvent.put("type", String.valueOf(customType));
		tEvent.put("time", String.valueOf(time));
		tEvent.put("info", info);
		send(tEvent);
	}

	/** A new event with what is known of the game, device and role. */
	private static synchronized Map<String, String> event(String action) {
		Map<String, String> tEvent = new LinkedHashMap<String, String>();
		tEvent.put("action", action);
		tEvent.put("gameId", _gameId);
		tEvent.put("channelId", _channelId);
		if (_activity != null) {
			tEvent.put("deviceId", Settings.Secure.getString(_activity.getContentResolver(), Settings.Secure.ANDROID_ID));
		}
		tEvent.put("serverId", _serverId);
		tEvent.put("serverIp", _serverIp);
		tEvent.put("account", _account);
		tEvent.put("roleName", _roleName);
		tEvent.put("resolution", _resolution);
		// The timestamp records when the event was made, so waiting events keep their original
		// time.
		tEvent.put("ts", String.valueOf(System.currentTimeMillis()));
		return tEvent;
	}

	private static void send(Map<String, String> event) {
		String tUrl;
		// The URL check and the park run under the same lock as dataCollectionInit, so an event
		// either lands in _pending before the flush or sees the new URL, never neither.
		synchronized (DataCollect.class) {
			tUrl = _url;
			if (tUrl == null) {
				if (_pending.size() < MAX_PENDING) {
					_pending.add(event);
				}
				return;
			}
		}
		// post only queues the work, so it is called outside the lock.
		post(tUrl, event);
	}

	private static void post(final String url, final Map<String, String> event) {
		SENDER.execute(new Runnable() {
			@Override
			public void run() {
				try {
					StringBuilder tForm = new StringBuilder();
					for (Map.Entry<String, String> tField : event.entrySet()) {
						// Null values, such as serverId before the second init, are left out
						// entirely.
						if (tField.getValue() == null) {
							continue;
						}
						// Fields are joined with "&", for example
						// "action=login&gameId=1&result=1".
						if (tForm.length() > 0) {
							tForm.append('&');
						}
						tForm.append(URLEncoder.encode(tField.getKey(), "UTF-8")).append('=')
								.append(URLEncoder.encode(tField.getValue(), "UTF-8"));
					}
					byte[] tBody = tForm.toString().getBytes("UTF-8");
					HttpURLConnection tConn = (HttpURLConnection) new URL(url).openConnection();
					try {
						tConn.setConnectTimeout(10000);
						tConn.setReadTimeout(10000);
						tConn.setRequestMethod("POST");
						tConn.setDoOutput(true);
						tConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream tOut = tConn.getOutputStream();
						tOut.write(tBody);
						tOut.close();
						int tCode = tConn.getResponseCode();
						// A non-2xx reply is logged at debug level only; the event is not retried.
						if (tCode / 100 != 2) {
							LOGGER.debug("event", event.get("action"), "answered HTTP " + tCode);
						} else {
							InputStream tIn = tConn.getInputStream();
							// The reply is read to its end and closed so the connection can be
							// reused.
							while (tIn.read() != -1) {
							}
							tIn.close();
						}
					} finally {
						tConn.disconnect();
					}
				} catch (Exception e) {
					// Any failure, including a bad URL, is logged and the event is dropped rather
					// than parked again.
					LOGGER.error(e, "event", event.get("action"), "not sent to", url);
				}
			}
		});
	}
}
