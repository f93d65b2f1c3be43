/*
 * Persists one text blob of account data in a fixed file under the external storage root. The
 * constructor creates the directory and an empty file up front. getAccount and setAccount read or
 * overwrite the whole file only while external storage is mounted. Any failure is logged and
 * ignored, and getAccount then returns an empty string.
 */
package com.cyrorel.data;

import android.os.Environment;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public final class AccountFileStore {
	private static String GAME_DIR_NAME = "TorteTro";
	private static String SYSTEM_DIR_NAME = "System";
	private static String ACCOUNT_FILE_NAME = "8a908ad6-be75-488a-9242-d251fdb0a71f.json";
	
	private File storageDir;
	private File accountFile;
	
	public AccountFileStore() {
		File storageDevice = Environment.getExternalStorageDirectory();
		storageDir = new File(storageDevice.getPath() + "/" + GAME_DIR_NAME + "/" + SYSTEM_DIR_NAME);
		storageDir.mkdirs();
		try {
			accountFile = new File(storageDir.getPath() + "/" + ACCOUNT_FILE_NAME);
			accountFile.createNewFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	public final String getAccount() {
		String content = "";
		boolean isExternalStorageMounted = isExternalStorageMounted();
		try {
			if (isExternalStorageMounted) {
				FileReader reader = new FileReader(accountFile);
				StringBuilder sb = new StringBuilder();
				char[] cbuf=new char[1024];
				int len = 0;
				// Reads in chunks of up to 1024 chars and appends only the count actually read,
				// until read returns -1 at end of file.
				while ((len = reader.read(cbuf)) != -1) {
					sb.append(cbuf, 0, len);
				}
				reader.close();
				content = sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			content = "";
		}
		return content;
	}
	
	public final void setAccount(String content) {
		boolean isExternalStorageMounted = isExternalStorageMounted();
		try {
			if (isExternalStorageMounted) {
				FileWriter writer = new FileWriter(accountFile);
				writer.write(content);
				writer.flush();
				writer.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
