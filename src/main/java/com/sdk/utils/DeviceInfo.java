/*
 * Static helpers that answer the game's device queries: OS and model, app version, identifiers,
 * network kind, RAM, storage, battery, brightness and screen size. Most get a Context through
 * context(), which prefers the game activity and falls back to the context from PlatFromDefine.
 * getNetWorkType and getRAMAvailMemory take a Context argument instead. Most failures return "", 0
 * or -1 rather than throwing. The only shared state is the saved brightness.
 */
package com.sdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;

import com.sdk.define.PlatFromDefine;
import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Device facts the game asks for, read from the Android APIs of the game activity (or, before
 * it exists, of the context given to PlatFromDefine.Init).
 */
public class DeviceInfo {

	private static final Logger LOGGER = LoggerFactory.getLogger(DeviceInfo.class);

	/** Network kinds; the ordinal goes to the native game. */
	public enum NetWorkType {
		/**
		 * Ordinals go out as numbers: NONE 0, WIFI 1, MOBILE_2G 2, MOBILE_3G 3, MOBILE_4G 4, OTHER
		 * 5. Append new kinds at the end.
		 */
		NONE, WIFI, MOBILE_2G, MOBILE_3G, MOBILE_4G, OTHER
	}

	/** The system brightness (0-255) saved by setScreenBrightness, or -1 before it ran. */
	private static int _savedBrightness = -1;

	/**
	 * Resolved on every call, so an activity set later takes over from the init context.
	 */
	private static Context context() {
		Activity tActivity = PlatFromDefine.getmGameActivity();
		return tActivity != null ? tActivity : PlatFromDefine.getContext();
	}

	/** Hides the status and navigation bars of the game activity. */
	public static void hideNavbar() {
		// Does nothing before the game activity exists, since a plain context has no window.
		final Activity tActivity = PlatFromDefine.getmGameActivity();
		if (tActivity == null) {
			return;
		}
		// Window flags must be changed on the UI thread, so the work is posted there from
		// whichever thread calls.
		tActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int tFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
				// The immersive-sticky and layout flags exist only from API 19; older devices get
				// just the basic hide flags, which the system clears on the next touch.
				if (Build.VERSION.SDK_INT >= 19) {
					tFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
				}
				tActivity.getWindow().getDecorView().setSystemUiVisibility(tFlags);
			}
		});
	}

	/** Saves the current system brightness, so the game can restore it after dimming. */
	public static void setScreenBrightness() {
		Context tCtx = context();
		if (tCtx != null) {
			// Reads the setting rather than writing it. If the setting is missing it stores -1,
			// which keeps getScreenBrightness on its live read.
			_savedBrightness = Settings.System.getInt(tCtx.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
		}
	}

	/** The brightness saved by setScreenBrightness, else the current system brightness. */
	public static int getScreenBrightness() {
		// Once a value is saved, later system changes are not seen until setScreenBrightness runs
		// again.
		if (_savedBrightness >= 0) {
			return _savedBrightness;
		}
		Context tCtx = context();
		// Returns 125 when no context exists or the setting is missing.
		return tCtx == null ? 125 : Settings.System.getInt(tCtx.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
	}

	public static String getDeviceVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceType() {
		return Build.MODEL;
	}

	/** The app's version name, "" when unknown. */
	public static String getVersion() {
		Context tCtx = context();
		try {
			// NameNotFoundException, or a NullPointerException from a missing context, both land
			// in the catch and give "".
			String tVer = tCtx.getPackageManager().getPackageInfo(tCtx.getPackageName(), 0).versionName;
			return tVer == null ? "" : tVer;
		} catch (Exception e) {
			LOGGER.error(e, "getVersion failed");
			return "";
		}
	}

	public static String PhoneNumber() {
		try {
			// getLine1Number may return null or throw SecurityException without phone permission;
			// every failure gives "".
			TelephonyManager tTm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
			String tNumber = tTm.getLine1Number();
			return tNumber == null ? "" : tNumber;
		} catch (Exception e) {
			return "";
		}
	}

	/** The IMEI, or the Android id where the IMEI may not be read. */
	public static String getIME() {
		Context tCtx = context();
		String tId = null;
		try {
			TelephonyManager tTm = (TelephonyManager) tCtx.getSystemService(Context.TELEPHONY_SERVICE);
			// On newer Android versions getDeviceId throws SecurityException for ordinary apps;
			// the catch logs it and the code falls back to the Android id.
			tId = tTm.getDeviceId();
		} catch (Exception e) {
			LOGGER.debug("getIME: no IMEI,", e.getMessage());
		}
		if (tId == null || tId.isEmpty()) {
			// ANDROID_ID is also the fallback when the IMEI comes back empty.
			tId = Settings.Secure.getString(tCtx.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return tId == null ? "" : tId;
	}

	public static NetWorkType getNetWorkType(Context context) {
		ConnectivityManager tCm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service, no active network, or one not yet connected all count as NONE.
		NetworkInfo tInfo = tCm == null ? null : tCm.getActiveNetworkInfo();
		if (tInfo == null || !tInfo.isConnected()) {
			return NetWorkType.NONE;
		}
		if (tInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetWorkType.WIFI;
		}
		// Any type that is neither Wi-Fi nor mobile, for example Ethernet, is OTHER.
		if (tInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
			return NetWorkType.OTHER;
		}
		// Subtypes are grouped by generation. E.g. NETWORK_TYPE_HSPAP gives MOBILE_3G, NR (5G) is
		// folded into MOBILE_4G, and unlisted subtypes give OTHER.
		switch (tInfo.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return NetWorkType.MOBILE_2G;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
			return NetWorkType.MOBILE_3G;
		case TelephonyManager.NETWORK_TYPE_LTE:
		case TelephonyManager.NETWORK_TYPE_IWLAN:
		case TelephonyManager.NETWORK_TYPE_NR:
			return NetWorkType.MOBILE_4G;
		default:
			return NetWorkType.OTHER;
		}
	}

	/** Total RAM in bytes (MemTotal of /proc/meminfo), 0 when it cannot be read. */
	public static long getRAMTotalMemoryInfo() {
		try {
			BufferedReader tReader = new BufferedReader(new FileReader("/proc/meminfo"));
			try {
				String tLine;
				while ((tLine = tReader.readLine()) != null) {
					if (tLine.startsWith("MemTotal:")) {
						// Strips every non-digit, e.g. "MemTotal:  3874112 kB" becomes 3874112,
						// then converts kB to bytes: 3874112 * 1024 = 3967090688.
						return Long.parseLong(tLine.replaceAll("[^0-9]", "")) * 1024;
					}
				}
			} finally {
				// Closed in finally, which also covers the early return from inside the loop.
				tReader.close();
			}
		} catch (Exception e) {
			LOGGER.error(e, "getRAMTotalMemoryInfo failed");
		}
		// Also 0 when the file has no MemTotal line.
		return 0;
	}

	/** Available RAM in bytes. */
	public static long getRAMAvailMemory(Context context) {
		// Uses the given context directly, with no fallback to context().
		ActivityManager tAm = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo tInfo = new ActivityManager.MemoryInfo();
		tAm.getMemoryInfo(tInfo);
		return tInfo.availMem;
	}

	/** type 0 is internal storage (where the app's files are), any other type external storage. */
	private static File storage(int type) {
		// Any nonzero type, not only 1, selects external storage.
		if (type != 0) {
			return Environment.getExternalStorageDirectory();
		}
		Context tCtx = context();
		// Without a context the /data directory is measured instead of the app's files directory.
		return tCtx != null ? tCtx.getFilesDir() : Environment.getDataDirectory();
	}

	/** Total size in bytes of the storage named by type (see storage). */
	public static long getTotalInternalStorgeSize(int type) {
		// getTotalSpace returns 0 rather than throwing when the path names no partition.
		return storage(type).getTotalSpace();
	}

	/** Free size in bytes of the storage named by type (see storage). */
	public static long getAvailableInternalStorgeSize(int type) {
		// getUsableSpace counts only space this app may write to, which can be less than the free
		// space.
		return storage(type).getUsableSpace();
	}

	public static String getMacAddr() {
		try {
			// On newer Android versions getMacAddress returns a fixed value rather than the
			// device's address; any failure gives "".
			WifiManager tWm = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo tInfo = tWm.getConnectionInfo();
			String tMac = tInfo == null ? null : tInfo.getMacAddress();
			return tMac == null ? "" : tMac;
		} catch (Exception e) {
			return "";
		}
	}

	public static int getCPUCores() {
		// The number of processors available to the JVM right now, which can be fewer than the
		// physical cores.
		return Runtime.getRuntime().availableProcessors();
	}

	/** Battery level from 0 to 1, or -1 when unknown. */
	public static float getBattery() {
		Context tCtx = context();
		// Registering a null receiver for the sticky battery broadcast only returns its last
		// intent; nothing stays subscribed.
		Intent tBattery = tCtx == null ? null : tCtx.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (tBattery == null) {
			return -1f;
		}
		int tLevel = tBattery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int tScale = tBattery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// E.g. level 45 and scale 100 give 0.45; a missing extra or a zero scale gives -1.
		return tLevel < 0 || tScale <= 0 ? -1f : (float) tLevel / tScale;
	}

	/** "width*height"; a size that is not positive is taken from the display. */
	public static String getDeviceResolution(int width, int height) {
		// If either size is 0 or below, both are replaced by the display size, e.g. (0, 720)
		// becomes the display's width and height.
		if ((width <= 0 || height <= 0) && context() != null) {
			DisplayMetrics tDm = context().getResources().getDisplayMetrics();
			width = tDm.widthPixels;
			height = tDm.heightPixels;
		}
		// E.g. 1920*1080.
		return width + "*" + height;
	}
}
