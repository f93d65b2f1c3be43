/*
 * Forwards d and both w forms straight to SdkLog with the same tag and arguments, adding nothing.
 */
package com.tortetro.sdkcore.util;

/**
 * Short log calls of the device and process helpers; written to the SDK's log.
 */
public final class Logger2 {

    public static void d(String tag, String msg) {
        SdkLog.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        SdkLog.w(tag, msg);
    }

    public static void w(String tag, Throwable tr) {
        SdkLog.w(tag, tr);
    }
}
