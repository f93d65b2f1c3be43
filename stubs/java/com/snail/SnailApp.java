// Stand-in for the platform SDK's application holder (outside code, not in this project):
// it keeps the application context.
package com.snail;

import android.content.Context;

public class SnailApp {

	private static Context sContext;

	public static void setContext(Context context) {
		sContext = context;
	}
}
