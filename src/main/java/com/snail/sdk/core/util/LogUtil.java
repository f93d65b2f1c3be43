/*
 * Static logging front end that sends each message either to logcat or to a log file, chosen by
 * comparing the fixed LEVEL with the call's own level. Calls at or above LEVEL go to logcat. Calls
 * below it are not dropped: saveToFile writes them as a timestamped line into a LogDiskLruCache
 * under the external storage directory. With LEVEL at WARN, v, i and d calls end in the file, and
 * w and e calls end in logcat.
 */
package com.snail.sdk.core.util;

import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Date;

public class LogUtil
{
	public static final String APPLICATION_NAME = "";

	public static final int VERBOSE = 1;
	public static final int INFO = 2;
	public static final int DEBUG = 3;
	public static final int WARN = 4;
	public static final int ERROR = 5;
	public static final int NOTHING = 6;

	/**
	 * Private, with no setter in this class, so this value fixes the routing in every method
	 * below.
	 */
	private static int LEVEL = WARN;

	public static void v(String tag, String msg)
	{
		// A verbose call reaches logcat only when LEVEL is VERBOSE; at any higher LEVEL it is
		// saved to file instead.
		if (LEVEL <= VERBOSE)
			Log.v(APPLICATION_NAME + tag, msg);
		else
			saveToFile("verbose", tag, msg, null);
	}

	public static void v(String tag, String msg, Throwable tr)
	{
		if (LEVEL <= VERBOSE)
			Log.v(APPLICATION_NAME + tag, msg, tr);
		else
			saveToFile("verbose", tag, msg, tr);
	}

	public static void i(String tag, String msg)
	{
		if (LEVEL <= INFO)
			Log.i(APPLICATION_NAME + tag, msg);
		else
			saveToFile("info", tag, msg, null);

	}

	public static void i(String tag, String msg, Throwable tr)
	{
		if (LEVEL <= INFO)
			Log.i(APPLICATION_NAME + tag, msg, tr);

		else
			saveToFile("info", tag, msg, tr);
	}

	public static void d(String tag, String msg)
	{
		if (LEVEL <= DEBUG)
			Log.d(APPLICATION_NAME + tag, msg);
		else
			saveToFile("debug", tag, msg, null);
	}

	public static void d(String tag, String msg, Throwable tr)
	{
		if (LEVEL <= DEBUG)
			Log.d(APPLICATION_NAME + tag, msg, tr);
		else
			saveToFile("debug", tag, msg, tr);
	}

	public static void w(String tag, String msg)
	{
		if (LEVEL <= WARN)
			Log.w(APPLICATION_NAME + tag, msg);
		else
			saveToFile("warn", tag, msg, null);
	}

	public static void w(String tag, Throwable tr)
	{
		if (LEVEL <= WARN)
			Log.w(APPLICATION_NAME + tag, tr);
		else
			saveToFile("warn", tag, "", tr);
	}

	public static void e(String tag, String msg)
	{
		if (LEVEL <= ERROR)
			Log.e(APPLICATION_NAME + tag, msg);
		else
			saveToFile("error", tag, msg, null);
	}

	public static void e(String tag, String msg, Throwable tr)
	{
		if (LEVEL <= ERROR)
			Log.e(APPLICATION_NAME + tag, msg, tr);
		else
			saveToFile("error", tag, msg, tr);
	}

	public static void saveToFile(String level, String tag, String msg, Throwable tr)
	{

		// With a throwable, the line carries its printed stack trace in place of msg, so msg
		// itself is not written.
		if (tr != null)
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(baos);
			tr.printStackTrace(ps);
			String errorMsg = new String(baos.toByteArray());
			saveToFile(new Date().toLocaleString() + " " + level + " " + tag + " " + errorMsg);

		}
		else
		{
			saveToFile(new Date().toLocaleString() + " " + level + " " + tag + " " + msg);
		}

	}

	public static void saveToFile(String log)
	{
		// Nothing is written unless external storage is mounted. The cache is opened anew for
		// every line, and failures inside the try are printed rather than passed to the caller.
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
		{
			try
			{
				LogDiskLruCache mLogDiskLruCache = LogDiskLruCache.open(new File(
						android.os.Environment.getExternalStorageDirectory() + "/snail/sdklog/"));
				if (mLogDiskLruCache != null)
				{
					mLogDiskLruCache.addOneLog(log);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

}
