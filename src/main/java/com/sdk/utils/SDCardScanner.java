/*
 * Builds the game folder path under external storage, creating it on demand, and reports the free
 * space there in MB.
 */
package com.sdk.utils;

import android.os.Environment;

import java.io.File;

/**
 * The game's folder on external storage, where resources, libraries and ini files live.
 */
public class SDCardScanner {

	private static final String GAME_DIR = "TORTETRO" + File.separator + "tp2";

	/** Returns the game folder, ending in "/", creating it when missing. */
	public static String getDiskDir() {
		File tDir = new File(Environment.getExternalStorageDirectory(), GAME_DIR);
		if (!tDir.exists()) {
			tDir.mkdirs();
		}
		// The trailing separator lets callers append file names directly.
		return tDir.getAbsolutePath() + File.separator;
	}

	/** Free space of the game folder in MB as a decimal string, or null when it cannot be read. */
	public static String getAllMemorySize() {
		File tDir = new File(getDiskDir());
		if (!tDir.isDirectory()) {
			return null;
		}
		// Integer division drops the remainder, e.g. 1610612736 bytes / 1048576 = 1536 MB.
		return String.valueOf(tDir.getUsableSpace() / (1024 * 1024));
	}
}
