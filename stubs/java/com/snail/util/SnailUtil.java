// Stand-in for the crash catcher and scene helpers of an outside SDK (outside code, not in this
// project): it keeps what it is given and installs no handler that posts anywhere.
package com.snail.util;

import android.app.Activity;
import android.util.Log;

public class SnailUtil {

	private static final String TAG = "SnailUtil";

	private static String sSceneID;
	private static CatcherInfo sCatcherInfo;
	private static int sUploadTraceLogCallback;

	public static void setSceneID(String sceneID) {
		sSceneID = sceneID;
		Log.i(TAG, "setSceneID " + sceneID);
	}

	public static void initExceptionCatcher(Activity activity, CatcherInfo info, boolean isDebug) {
		sCatcherInfo = info;
		Log.i(TAG, "initExceptionCatcher " + info + " debug=" + isDebug);
	}

	public static void setUploadTraceLogCallback(int callback) {
		sUploadTraceLogCallback = callback;
		Log.i(TAG, "setUploadTraceLogCallback " + callback);
	}
}
