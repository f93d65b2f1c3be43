/*
 * Decides whether a package may be treated as killable: the result is false when the package
 * cannot be found, holds the app-widget or device-admin bind permission, or appears in
 * ProcessScanner.widgetProcessNames. ProcessScanner.collectProcessNames must run first so that
 * list exists.
 */
package com.tortetro.mobilesdk.process;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

public final class ProcessFilter2 {

	private static final String APPWIDGET_PERMISSION = "android.permission.BIND_APPWIDGET";
	private static final String DEVICE_ADMIN_PERMISSION = "android.permission.BIND_DEVICE_ADMIN";
	
	public static boolean isKillable(String paramName, Context context) {
		// Starts true and is only ever cleared, so any single failed check decides the result.
		boolean flag = true;
		
		PackageManager packageManager = context.getApplicationContext().getPackageManager();
		String name = null;
		
		try {
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(paramName, 512);
			name = applicationInfo.packageName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			
			// An unknown package is reported as not killable, but the permission checks below
			// still run with name left null.
			flag = false;
		}
		
		if (packageManager.checkPermission(ProcessFilter2.APPWIDGET_PERMISSION,
				name) == PackageManager.PERMISSION_GRANTED
				|| packageManager
						.checkPermission(ProcessFilter2.DEVICE_ADMIN_PERMISSION,
								name) == PackageManager.PERMISSION_GRANTED || ProcessScanner.widgetProcessNames
				.contains(paramName))
			flag = false;
		
		return flag;
	}
}
