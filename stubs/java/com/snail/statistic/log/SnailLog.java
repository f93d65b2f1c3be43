// Stand-in for the statistics SDK's event log (outside code, not in this project):
// it logs the event it is given.
package com.snail.statistic.log;

import android.content.Context;
import android.util.Log;

public class SnailLog {

	public static void collectActivation(Context context) {
		Log.i("SnailLog", "collectActivation " + (context == null ? "" : context.getPackageName()));
	}
}
