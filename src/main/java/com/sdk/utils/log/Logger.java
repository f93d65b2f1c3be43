/*
 * Thin wrapper over android.util.Log that takes varargs message parts.
 */
package com.sdk.utils.log;

import android.util.Log;

/**
 * Writes to android.util.Log under the tag it was made with. The message parts are joined with
 * spaces.
 */
public class Logger {

	private final String _tag;

	Logger(String tag) {
		_tag = tag;
	}

	public void debug(Object... msgs) {
		Log.d(_tag, join(msgs));
	}

	public void error(Throwable e, Object... msgs) {
		Log.e(_tag, join(msgs), e);
	}

	/**
	 * Each part goes through StringBuilder.append, so null parts print as "null", e.g. ("a", 1,
	 * null) gives "a 1 null".
	 */
	private static String join(Object[] msgs) {
		StringBuilder tSb = new StringBuilder();
		if (msgs != null) {
			for (Object tMsg : msgs) {
				if (tSb.length() > 0) {
					tSb.append(' ');
				}
				tSb.append(tMsg);
			}
		}
		return tSb.toString();
	}
}
