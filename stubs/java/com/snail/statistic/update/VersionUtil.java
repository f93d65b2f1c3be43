// Stand-in for the statistics SDK's update check (outside code, not in this project):
// it fetches the update URL on a background thread, then calls the listener on the main thread.
package com.snail.statistic.update;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class VersionUtil {

	private static final String TAG = "VersionUtil";

	public static void checkUpdate(Activity activity, final String url, final CheckUpdateListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					int code = conn.getResponseCode();
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					if (in != null) {
						byte[] buf = new byte[4096];
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
						}
						in.close();
					}
					Log.i(TAG, "checkUpdate " + url + " -> " + code + " " + out.toString("UTF-8"));
				} catch (Exception e) {
					Log.w(TAG, "checkUpdate " + url + " failed: " + e);
				}
				if (listener != null) {
					main.post(new Runnable() {
						@Override
						public void run() {
							listener.onCheckFinished();
						}
					});
				}
			}
		}, "VersionUtil-checkUpdate").start();
	}
}
