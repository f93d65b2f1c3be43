/*
 * Static device, network and UI helpers. System services are cached in static fields on first use,
 * so the first non-null context creates them and later calls reuse them whatever context is
 * passed. getCIMEI builds a device identifier from a chain of sources and persists it through
 * ShareUtil. The SDK-type checks read Const.curSDKType, isObox inspects the device model, and
 * ResUtil uses both to pick resource variants.
 */
package com.snail.sdk.core.util;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.snail.sdk.core.Const;
import com.snail.sdk.core.SDKType;

import java.io.File;
import java.util.UUID;

public class SnailUtil
{
	/**
	 * Shared by getIMEICode, getSimSerial, getPhoneNumber and getProviderName; whichever of them
	 * first runs with a non-null context fills it.
	 */
	private static TelephonyManager telephonyManager = null;
	private static ConnectivityManager connManager = null;
	private static NotificationManager noticeManager = null;

	protected static Toast toast = null;

	public static NotificationManager getNoticeManager(Context context)
	{
		if (noticeManager == null)
		{
			if (context == null)
				return null;
			noticeManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return noticeManager;
	}

	/**
	 * Returns null only when the manager was never created and context is null; otherwise it
	 * returns the platform value, which may itself be null.
	 */
	public static String getIMEICode(Context context)
	{
		if (telephonyManager == null)
		{
			if (context == null)
				return null;
			telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		return telephonyManager.getDeviceId();
	}

	@SuppressLint("NewApi")
	public static String getCIMEI(Context context)
	{
		// Sources are tried in order: the hardware serial on obox devices (the telephony device id
		// elsewhere), then the Wi-Fi MAC address, then the value already stored under "e_c_e", and
		// finally a new random UUID. The first non-empty source is returned and saved under that
		// key, so a generated UUID is reused on later calls; a null context gives the empty
		// string.
		String cImei = "";

		if (context != null)
		{
			if (isObox())
			{
				cImei = Build.SERIAL;
				if (!TextUtils.isEmpty(cImei))
				{
					ShareUtil.save(context, "e_c_e", cImei);
					return cImei;
				}
			}
			else
			{
				cImei = getIMEICode(context);
				if (!TextUtils.isEmpty(cImei))
				{
					ShareUtil.save(context, "e_c_e", cImei);
					return cImei;
				}
			}

			// mac addr
			cImei = getMacAddress(context);
			if (!TextUtils.isEmpty(cImei))
			{
				ShareUtil.save(context, "e_c_e", cImei);
				return cImei;
			}
			else
			{
				// stored id, or a newly generated UUID
				cImei = ShareUtil.read(context, "e_c_e", null);
				if (TextUtils.isEmpty(cImei))
				{
					cImei = java.util.UUID.randomUUID().toString();
					ShareUtil.save(context, "e_c_e", cImei);
					return cImei;
				}
			}
		}
		return cImei;
	}

	public static String getSimSerial(Context context)
	{
		if (telephonyManager == null)
		{
			if (context == null)
				return null;
			telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		return telephonyManager.getSimSerialNumber();
	}

	public static String getPhoneNumber(Context context)
	{
		if (telephonyManager == null)
		{
			if (context == null)
				return null;
			telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		return telephonyManager.getLine1Number();
	}

	public static String getProviderName(Context context)
	{
		if (context == null)
			return null;
		return getProviderName(context, false);
	}

	/**
	 * Matches the start of the subscriber id: 46000 or 46002 give "2", 46001 gives "1" and 46003
	 * gives "3", or a carrier name instead when isGetName is true. An empty id or any other prefix
	 * gives the empty string.
	 */
	public static String getProviderName(Context context, boolean isGetName)
	{
		if (telephonyManager == null)
		{
			if (context == null)
				return null;
			telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		String providerId = telephonyManager.getSubscriberId();
		if (!TextUtils.isEmpty(providerId))
		{
			if (providerId.startsWith("46000") || providerId.startsWith("46002"))
			{
				return isGetName ? "中国移动" : "2";
			}
			else if (providerId.startsWith("46001"))
			{
				return isGetName ? "中国联通" : "1";
			}
			else if (providerId.startsWith("46003"))
			{
				return isGetName ? "中国电信" : "3";
			}
		}
		return "";
	}

	/**
	 * Returns false with no cached manager and a null context, or when there is no active network;
	 * a network counts only if it is both available and connected.
	 */
	public static boolean isNetworkAvailable(Context context)
	{
		if (connManager == null)
		{
			if (context == null)
				return false;
			connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
	}

	/**
	 * Returns the versionName of the app's own package, or the empty string for a null context or
	 * any lookup error.
	 */
	public static String getAppVersion(Context context)
	{
		try
		{
			if (context == null)
				return "";
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionName;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}

	public static String getMacAddress(Context context)
	{
		if (context == null)
			return "";
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		String macAddress = "";
		if (info != null)
		{
			macAddress = info.getMacAddress();
			// The platform returns this fixed address when the real one is hidden, so it is
			// treated as no address and getCIMEI moves on to its next source.
			if ("02:00:00:00:00:00".equals(macAddress))
			{
				macAddress = "";
			}
			// LogUtil.d is below LogUtil's fixed WARN level, so this line goes to the log file
			// rather than logcat.
			LogUtil.d("TAG", "mac address is " + macAddress);
		}

		return macAddress;
	}

	public static String getIPAddress(Context context)
	{
		if (context == null)
			return "";
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		String ipAddresss = "";
		if (info != null)
		{
			ipAddresss = intToIP(info.getIpAddress());
			LogUtil.d("TAG", "ip address is " + ipAddresss);
		}
		return ipAddresss;
	}

	public static String getAppPackage(Context context)
	{
		if (context == null)
			return "";
		return context.getPackageName();
	}

	public static boolean isRoot()
	{
		boolean bootstate = false;
		try
		{
			// The device counts as rooted if an su binary exists in either of these two system
			// paths; any error reads as not rooted.
			if ((!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists()))
			{
				bootstate = false;
			}
			else
			{
				bootstate = true;
			}
		}
		catch (Exception e)
		{

		}
		return bootstate;
	}

	/**
	 * The int holds the first octet in its low byte. Example: 0x0100A8C0 gives 192.168.0.1.
	 */
	public static String intToIP(int i)
	{
		return (i & 0xFF) + "." + (i >> 8 & 0xFF) + "." + (i >> 16 & 0xFF) + "." + (i >> 24 & 0xFF);
	}

	public static int dip2px(Context ctx, float dpValue)
	{
		final float scale = ctx.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	@SuppressLint("DefaultLocale")
	public static boolean isObox()
	{
		String model = android.os.Build.MODEL;
		if (!TextUtils.isEmpty(model))
		{
			// Case-insensitive substring test on the model name; an empty model is not treated as
			// obox.
			return model.toLowerCase().contains("obox");
		}
		return false;
	}

	/**
	 * Each of these checks compares Const.curSDKType against a single SDKType, so at most one of
	 * them is true at a time.
	 */
	public static boolean isStoreSDK()
	{
		return Const.curSDKType == SDKType.STORE;
	}

	public static boolean isGameSDK()
	{
		return Const.curSDKType == SDKType.GAME;
	}

	public static boolean isHandSDK()
	{
		return Const.curSDKType == SDKType.HAND;
	}

	public static boolean isOboxSDK()
	{
		return Const.curSDKType == SDKType.OBOX;
	}

	public static boolean isNetWorkSDK()
	{

		return Const.curSDKType == SDKType.NETWORK;
	}

	public static void showToast(Context context, String msg, int time)
	{
		// One toast is reused, so a new message replaces the one showing instead of queuing behind
		// it; it keeps the context from its first call.
		if (toast == null)
		{
			toast = Toast.makeText(context, msg, time);
			if (isObox())
			{
			}
		}
		else
		{
			toast.setText(msg);
			toast.setDuration(time);
		}
		toast.show();
	}

	public static void showToast(Context context, String msg)
	{
		showToast(context, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * bytes[]转Bitmap
	 * 
	 * @param b
	 *            bytes[]
	 * @return Bitmap
	 */
	public static Bitmap Bytes2Bimap(byte[] b)
	{
		// An empty array gives null, and bytes BitmapFactory cannot decode also give null.
		if (b.length != 0)
		{
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		}
		else
		{
			return null;
		}
	}

}
