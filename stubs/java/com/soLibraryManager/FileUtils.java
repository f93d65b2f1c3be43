// Stand-in for the file helpers of an outside library (outside code, not in this project):
// delete, folder checks and creation, asset copy and reading a file's lines.
package com.soLibraryManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

import android.content.Context;
import android.util.Log;

public class FileUtils {

	private static final String TAG = "FileUtils";

	public static boolean deleteFile(String path) {
		if (path == null || path.isEmpty()) {
			return true;
		}
		File file = new File(path);
		if (!file.exists()) {
			return true;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File f : children) {
					deleteFile(f.getAbsolutePath());
				}
			}
		}
		return file.delete();
	}

	public static boolean isFolderExist(String directoryPath) {
		if (directoryPath == null || directoryPath.isEmpty()) {
			return false;
		}
		return new File(directoryPath).isDirectory();
	}

	/** Makes the folder a file path lies in; a path ending in a separator is that folder. */
	public static boolean makeDirs(String filePath) {
		if (filePath == null) {
			return false;
		}
		int end = filePath.lastIndexOf(File.separator);
		String folder = end == -1 ? "" : filePath.substring(0, end);
		if (folder.isEmpty()) {
			return false;
		}
		File dir = new File(folder);
		return dir.isDirectory() || dir.mkdirs();
	}

	public static boolean makeFolders(String filePath) {
		return makeDirs(filePath);
	}

	public static boolean assetToFile(Context context, String assetName, String destPath) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(assetName);
			makeDirs(destPath);
			out = new FileOutputStream(destPath);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			Log.w(TAG, "assetToFile " + assetName + " -> " + destPath + " failed: " + e);
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	/** The file's lines; an empty list when the file can't be read. */
	public static ArrayList<String> readFileToList(String filePath) {
		ArrayList<String> lines = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		} catch (IOException e) {
			Log.w(TAG, "readFileToList " + filePath + " failed: " + e);
		} finally {
			close(reader);
		}
		return lines;
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}
}
