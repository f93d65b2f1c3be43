/*
 * Passes every call to android.util.Log at the matching level. The longer-named methods call the
 * one-letter ones, so only those touch Log.
 */
package com.tortetro.sdkcore.util;

import android.util.Log;

/**
 * The SDK's log. debug, warn and error are the longer names of d, w and e.
 */
public final class SdkLog {

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", so Log is never given a null
        // message.
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, String.valueOf(msg), tr);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, Throwable tr) {
        // With only a throwable, Log writes its stack trace and no message.
        Log.w(tag, tr);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void warn(String tag, Throwable tr) {
        w(tag, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }
}
