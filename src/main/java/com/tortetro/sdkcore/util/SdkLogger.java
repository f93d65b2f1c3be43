/*
 * Sends SDK log calls either to Android logcat or to the encrypted log file, depending on level.
 * Each method writes to logcat when logLevel is at or below its own level value; otherwise it
 * formats the message and appends it to a file on external storage. With the default level,
 * lower-priority messages are kept on disk instead of being shown.
 */
package com.tortetro.sdkcore.util;

import android.os.Environment;
import android.util.Log;

import com.tortetro.sdkcore.entry.SdkEntry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Date;

public final class SdkLogger {
	/**
	 * 4 equals WARN, so w and e go to logcat while v, i and d go to the file.
	 */
	private static int logLevel = 4;

	/**
	 * Prefixed to every logcat tag; the empty value leaves tags unchanged.
	 */
	private static String APPLICATION_NAME = "";

	public static void v(String tag, String msg) {
		if (logLevel <= VERBOSE) {
			Log.v(APPLICATION_NAME + tag, msg);
		} else {
			saveToFile("verbose", tag, msg, null);
		}
	}

	private static void v(String tag, String msg, Throwable tr) {
		if (logLevel <= VERBOSE) {
			Log.v(APPLICATION_NAME + tag, msg, tr);
		} else {
			saveToFile("verbose", tag, msg, tr);
		}
	}

	public static void i(String tag, String msg) {
		if (logLevel <= INFO) {
			Log.i(APPLICATION_NAME + tag, msg);
		} else {
			saveToFile("info", tag, msg, null);
		}
	}

	private static void i(String tag, String msg, Throwable tr) {
		if (logLevel <= INFO) {
			Log.i(APPLICATION_NAME + tag, msg, tr);
		} else {
			saveToFile("info", tag, msg, tr);
		}
	}

	public static void d(String tag, String msg) {
		if (logLevel <= DEBUG) {
			Log.d(APPLICATION_NAME + tag, msg);
		} else {
			saveToFile("debug", tag, msg, null);
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (logLevel <= DEBUG) {
			Log.d(APPLICATION_NAME + tag, msg, tr);
		} else {
			saveToFile("debug", tag, msg, tr);
		}
	}

	public static void w(String tag, String msg) {
		if (logLevel <= WARN) {
			Log.w(APPLICATION_NAME + tag, msg);
		} else {
			saveToFile("warn", tag, msg, null);
		}
	}

	public static void w(String tag, Throwable tr) {
		if (logLevel <= WARN) {
			Log.w(APPLICATION_NAME + tag, tr);
		} else {
			// An empty message is passed here, because saveToFile uses the stack trace instead.
			saveToFile("warn", tag, "", tr);
		}

	}

	public static void e(String tag, String msg) {
		if (logLevel <= ERROR) {
			Log.e(APPLICATION_NAME + tag, msg);
		} else {
			saveToFile("error", tag, msg, null);
		}

	}

	public static void e(String tag, String msg, Throwable tr) {
		if (logLevel <= ERROR) {
			Log.e(APPLICATION_NAME + tag, msg, tr);
		} else {
			saveToFile("error", tag, msg, tr);
		}

	}

	/**
	 * 日志保存到文件中
	 */
	private static void saveToFile(String level, String tag, String msg,
                                   Throwable tr) {
		String log = null;
		// When a throwable is given, its stack trace replaces msg, so the message text is not
		// saved; a line looks like "<local date> error Net java.io.IOException ...".
		if (tr != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(baos);
			tr.printStackTrace(ps);
			String str = new String(baos.toByteArray());
			log = new Date().toLocaleString() + " " + level + " " + tag + " "
					+ str;
		} else {
			log = new Date().toLocaleString() + " " + level + " " + tag + " "
					+ msg;
		}
		saveToFile(log);
	}

	private static void saveToFile(String log) {
		// Nothing is written unless external storage is mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String path = Environment.getExternalStorageDirectory() + "/snail/sdklog/";
			LogFileStore store;
			try {
				// After the first call, open returns the shared store, so the file is not reloaded
				// on every log.
				store = LogFileStore.open(new File(path));
				if (store != null) {
                    try {
                        // Each line gets a prefix, e.g. "appid=123 <date> debug Tag msg".
                        store.addOneLog("appid=" + SdkEntry.getInstance().getAppId() + " " + log);
                    } catch (OutOfMemoryError e) {
                        // Closing clears the shared store, so the next call opens it again and
                        // reloads the file.
                        store.close();
                    }
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Lower numbers are more verbose; a call goes to logcat only when logLevel is at most its
	 * value.
	 */
	private static int VERBOSE = 1;
	private static int INFO = 2;
	private static int DEBUG = 3;
	private static int WARN = 4;
	private static int ERROR = 5;
	private static int NOTHING = 6;
}
