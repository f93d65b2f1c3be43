// Stand-in for the so-library loader of an outside library (outside code, not in this project):
// it loads a native library from the disk path when that file exists, else by name, and logs a
// library it cannot find instead of failing.
package com.soLibraryManager;

import java.io.File;

import android.content.Context;
import android.util.Log;

public class LibraryManager {

	private static final String TAG = "LibraryManager";

	public static boolean loadFromSdCard(Context context, String sdPath, String apkSoName, String libName) {
		try {
			if (sdPath != null && new File(sdPath).isFile()) {
				System.load(sdPath);
			} else {
				System.loadLibrary(libName);
			}
			return true;
		} catch (Throwable e) {
			Log.w(TAG, "can't find library " + libName + " (" + sdPath + ", " + apkSoName + "): " + e);
			return false;
		}
	}
}
