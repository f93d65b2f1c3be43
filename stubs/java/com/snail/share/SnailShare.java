// Stand-in for the share SDK (outside code, not in this project): instead of opening the share
// panel of the social apps, it logs the share and keeps it, newest last.
package com.snail.share;

import android.app.Activity;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SnailShare {

	private static final String TAG = "SnailShare";

	private static SnailShare instance;

	private final List<ShareInfo> shared = new CopyOnWriteArrayList<ShareInfo>();

	public static synchronized SnailShare getInstance() {
		if (instance == null) {
			instance = new SnailShare();
		}
		return instance;
	}

	public void ShowSnailShareView(Activity activity, ShareInfo info) {
		Log.i(TAG, "share \"" + info.getTitle() + "\" " + info.getUrl());
		shared.add(info);
	}

	/** The shares shown so far, newest last. */
	public List<ShareInfo> getShared() {
		return shared;
	}
}
