// Stand-in for the voice service's client API (outside code, not in this project):
// init only logs the call and reports success (0).
package com.gotye.api;

import android.content.Context;
import android.util.Log;

public class GotyeAPI {

	private static final GotyeAPI INSTANCE = new GotyeAPI();

	public static GotyeAPI getInstance() {
		return INSTANCE;
	}

	public int init(Context context, String appKey, int type) {
		Log.i("GotyeAPI", "init appKey=" + appKey + " type=" + type);
		return 0;
	}
}
