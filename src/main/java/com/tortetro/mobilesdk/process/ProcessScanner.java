/*
 * Builds, from PackageManager queries, the two static process-name lists that ProcessFilter2
 * consults. collectProcessNames resolves receivers and activities for a fixed set of intents into
 * three component lists, then copies each component's process name into processNames or
 * widgetProcessNames. Both public lists are null until the first call and are replaced by new
 * lists on every later call. Neither list is deduplicated, so a process reached by several intents
 * appears once per match.
 */
package com.tortetro.mobilesdk.process;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public final class ProcessScanner {

	/**
	 * Process names of components answering the launcher, telephony, call, power, screen, package
	 * and home intents gathered in protectedComponents.
	 */
	public static List<String> processNames;
	/**
	 * Process names of app-widget update receivers plus every time-change receiver; ProcessFilter2
	 * treats a name found here as not killable.
	 */
	public static List<String> widgetProcessNames;

	/**
	 * The same query flags are passed to every PackageManager lookup below.
	 */
	private static final int flags = 512;

	private static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

	private static final String NEW_OUTGOING_CALL_ACTION = "android.intent.action.NEW_OUTGOING_CALL";

	private static final String UNINSTALL_SHORTCUT_ACTION = "com.android.launcher.action.UNINSTALL_SHORTCUT";

	private static final String APPWIDGET_UPDATE_ACTION = "android.appwidget.action.APPWIDGET_UPDATE";

	private static List<ResolveInfo> timeReceivers;
	private static List<ResolveInfo> protectedComponents;
	private static List<ResolveInfo> widgetProviders;

	public static void collectProcessNames(Context context) {
		PackageManager packageManager = context.getApplicationContext().getPackageManager();

		Intent localIntent = new Intent("android.intent.action.TIMEZONE_CHANGED");

		timeReceivers = new ArrayList<ResolveInfo>();
		// The empty list made above is discarded; the list returned by the query becomes
		// timeReceivers and takes the later addAll calls.
		timeReceivers = packageManager.queryBroadcastReceivers(localIntent, flags);

		localIntent = new Intent("android.intent.action.TIME_SET");
		timeReceivers.addAll(packageManager.queryBroadcastReceivers(localIntent, flags));

		localIntent = new Intent("android.intent.action.TIME_TICK");
		timeReceivers.addAll(packageManager.queryBroadcastReceivers(localIntent, flags));

		localIntent = new Intent("android.intent.action.DATE_CHANGED");
		timeReceivers.addAll(packageManager.queryBroadcastReceivers(localIntent, flags));

		protectedComponents = new ArrayList<ResolveInfo>();

		localIntent = new Intent("android.intent.action.MAIN");
		localIntent.addCategory("android.intent.category.LAUNCHER");

		// As with timeReceivers, the query result replaces the fresh list; the MAIN and LAUNCHER
		// pair is looked up here as broadcast receivers.
		protectedComponents = packageManager.queryBroadcastReceivers(localIntent, flags);

		localIntent = new Intent(UNINSTALL_SHORTCUT_ACTION);
		protectedComponents.addAll(packageManager.queryBroadcastReceivers(localIntent, flags));

		localIntent = new Intent(SMS_RECEIVED_ACTION);
		protectedComponents.addAll(packageManager.queryBroadcastReceivers(localIntent, flags));

		localIntent = new Intent(NEW_OUTGOING_CALL_ACTION);
		protectedComponents.addAll(packageManager.queryBroadcastReceivers(localIntent, flags));

		localIntent = new Intent("android.intent.action.WALLPAPER_CHANGED");
		protectedComponents.addAll(packageManager.queryBroadcastReceivers(localIntent, flags));

		localIntent = new Intent(Intent.ACTION_POWER_CONNECTED);
		protectedComponents.addAll(packageManager.queryBroadcastReceivers(localIntent, flags));

		localIntent = new Intent(Intent.ACTION_PROVIDER_CHANGED);
		protectedComponents.addAll(packageManager.queryBroadcastReceivers(localIntent, flags));

		localIntent = new Intent(Intent.ACTION_SHUTDOWN);
		protectedComponents.addAll(packageManager.queryBroadcastReceivers(localIntent, flags));

		localIntent = new Intent("android.intent.action.GTALK_CONNECTED");
		protectedComponents.addAll(packageManager.queryBroadcastReceivers(localIntent, flags));

		localIntent = new Intent(Intent.ACTION_SCREEN_OFF);
		protectedComponents.addAll(packageManager.queryBroadcastReceivers(localIntent, flags));

		localIntent = new Intent(Intent.ACTION_INPUT_METHOD_CHANGED);
		protectedComponents.addAll(packageManager.queryBroadcastReceivers(localIntent, flags));

		localIntent = new Intent(Intent.ACTION_PACKAGE_DATA_CLEARED);
		protectedComponents.addAll(packageManager.queryBroadcastReceivers(localIntent, flags));

		localIntent = new Intent(Intent.ACTION_REBOOT);
		protectedComponents.addAll(packageManager.queryBroadcastReceivers(localIntent, flags));

		localIntent = new Intent(Intent.ACTION_CALL);
		// Call and home intents are resolved as activities, not receivers, so dialer and launcher
		// activity processes also land in processNames.
		protectedComponents.addAll(packageManager.queryIntentActivities(localIntent, flags));

		localIntent = new Intent(Intent.ACTION_MAIN);
		localIntent.addCategory(Intent.CATEGORY_HOME);
		protectedComponents.addAll(packageManager.queryIntentActivities(localIntent, flags));

		widgetProviders = new ArrayList<ResolveInfo>();

		localIntent = new Intent(APPWIDGET_UPDATE_ACTION);
		widgetProviders = packageManager.queryBroadcastReceivers(localIntent, flags);

		// Time receivers are merged into the widget list, so a process that only listens for time,
		// date or tick broadcasts also counts as a widget process.
		widgetProviders.addAll(timeReceivers);

		processNames = new ArrayList<String>();
		widgetProcessNames = new ArrayList<String>();

		ResolveInfo tempInfo;

		// Each ResolveInfo here comes from a receiver or activity query, so activityInfo carries
		// the component's process name.
		for (int i = 0; i < protectedComponents.size(); i++) {
			tempInfo = protectedComponents.get(i);
			processNames.add(tempInfo.activityInfo.processName);
		}

		for (int i = 0; i < widgetProviders.size(); i++) {
			tempInfo = widgetProviders.get(i);

			widgetProcessNames.add(tempInfo.activityInfo.processName);
		}
	}
}
