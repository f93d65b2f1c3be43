/*
 * Implements IGameSystem, the Java side of requests coming from native game code. It handles exit,
 * update checks, brightness, device and process info, log uploads and web panels. Results go back
 * in one of two ways: through NxJNIManager.CallCProject with a callback id and an optional
 * CVarList, or as a CVarList returned by the invoke methods. Most methods use the game activity
 * from PlatFromDefine, so setmGameActivity must have run before they are called.
 */
package com.sdk.handle;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;

import com.android.gl2jni.GL2JNIActivity;
import com.sdk.PerforCollect;
import com.sdk.define.MetaDefine;
import com.sdk.define.PlatFromDefine;
import com.sdk.define.ShowUsercenterFormGame;
import com.sdk.jni.AndroidToCProject;
import com.sdk.jni.NxJNIManager;
import com.sdk.modules.IGameSystem;
import com.sdk.utils.CVarList;
import com.sdk.utils.DeviceInfo;
import com.sdk.utils.SDCardScanner;
import com.sdk.utils.WebManager;
import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;
import com.snail.statistic.update.CheckUpdateListener;
import com.snail.statistic.update.VersionUtil;
import com.snail.util.SnailUtil;
import com.tortetro.joinutil.SnailAnySDKUser;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 游戏系统
 */
public class NxGameSystem implements IGameSystem {

	private final static Logger LOGGER = LoggerFactory.getLogger(NxGameSystem.class);

	private NxJNIManager _jni = NxJNIManager.getInstance();

	@Override
	public void onCheckAppUpdate(String updateUrl) {
		// An empty url sends the callback at once. The method does not return here, so checkUpdate
		// is still called with the empty url.
		if (updateUrl.equals("")) {
			_jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_CHECKAPPUPDATE, null);
		}

		// When the check finishes, the listener sends the same callback id with no payload.
		VersionUtil.checkUpdate(PlatFromDefine.getmGameActivity(), updateUrl, new CheckUpdateListener() {
			@Override
			public void onCheckFinished() {
				_jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_CHECKAPPUPDATE, null);
			}
		});
	}

	@Override
	public void onExitApp(int type) {
		// Type 0 writes the marker file and then ends the process. Any other type goes through
		// doExitGame. A failed write is only printed, and the exit still goes ahead.
		if (type == 0) {
			FileWriter tFW;
			try {
				// The path is plain concatenation, so any separator must come from getDiskDir.
				tFW = new FileWriter(SDCardScanner.getDiskDir() + PlatFromDefine.ANDROID_SO_TAG_FILE);
				tFW.write("TAG");
				tFW.flush();
				tFW.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			PlatFromDefine.getmGameActivity().finish();
			// finish() only asks the activity to close. killProcess then ends the process without
			// waiting for the lifecycle callbacks.
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			doExitGame();
		}
	}

	private void doExitGame() {
		final GL2JNIActivity tGameActivity = PlatFromDefine.getmGameActivity();

		// A non-official channel hands the exit to the channel SDK. The official channel shows a
		// confirmation dialog instead.
		if (PlatFromDefine.getIsLoginByPlatForm()) {
			SnailAnySDKUser.getInstance().callExitGameFunction(tGameActivity);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(tGameActivity);
			// setCancelable(false) stops the back key from dismissing the dialog. Confirming only
			// finishes the activity and does not kill the process as type 0 does.
			builder.setMessage("确定退出游戏").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					PlatFromDefine.getmGameActivity().finish();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			final AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	}

	@Override
	public void onGameChangeSceneID(String sceneID) {
		SnailUtil.setSceneID(sceneID);
	}

	@Override
	public void onSetBrightness(float value) {
		// Only exactly 1 restores DeviceInfo.getScreenBrightness(). Any other value, for example
		// 0.5, sets the system brightness to 10 on the 0 to 255 scale.
		if (value == 1) {
			Settings.System.putInt(PlatFromDefine.getmGameActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, DeviceInfo.getScreenBrightness());
		} else {
			Settings.System.putInt(PlatFromDefine.getmGameActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 10);
		}
	}

	@Override
	public void onRequestDeviceInfo() {
		// Values are appended in a fixed order that the native reader must follow. The order is
		// five strings, the network type ordinal, four longs, the MAC string and the CPU core
		// count.
		com.sdk.utils.CVarList res = new com.sdk.utils.CVarList();
        res.addString(DeviceInfo.getDeviceVersion());
        res.addString(DeviceInfo.getDeviceType());
        res.addString(DeviceInfo.getVersion());
        res.addString(DeviceInfo.PhoneNumber());
        res.addString(DeviceInfo.getIME());
        res.addInt(DeviceInfo.getNetWorkType(PlatFromDefine.getmGameActivity()).ordinal());
        res.addLong(DeviceInfo.getRAMTotalMemoryInfo());
        res.addLong(DeviceInfo.getRAMAvailMemory(PlatFromDefine.getmGameActivity()));
        res.addLong(DeviceInfo.getTotalInternalStorgeSize(0));
        res.addLong(DeviceInfo.getAvailableInternalStorgeSize(0));
        res.addString(DeviceInfo.getMacAddr());
        res.addInt(DeviceInfo.getCPUCores());
        _jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_DEVICE_INFO, res);
	}

	@Override
	public void onUploadFile(String filePath, int maxFileSizeKB, String webServiceURL, String httpUploadURL, String extendParems) {
		// File size and server URLs come from the shared LogConfig. Of the arguments, only
		// filePath and extendParems are passed on.
		PerforCollect.uploadPackageSysLog("0", PlatFromDefine.getLogConfig().getMaxFileSize(), filePath, PlatFromDefine.getLogConfig().getGameLogServer(), extendParems, PlatFromDefine.getLogConfig().getGameLogFile());
	}

	@Override
	public CVarList invokeCheckRunningIllegalApp() {
		// The result holds a count followed by that many names. For example, 3 processes and 2
		// services give 5 and then five strings. Names are not deduplicated. If an exception
		// occurs before anything is added, the result is a single 0.
		CVarList res = new CVarList();
		try {
			List<String> packageList = new ArrayList<String>();
			ActivityManager activityManager = (ActivityManager) PlatFromDefine.getmGameActivity().getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
			if (runningProcesses != null) {
				for (int i = 0; i < runningProcesses.size(); i++) {
					String processName = runningProcesses.get(i).processName;
					packageList.add(processName);
				}
			}

			// Asks for at most 100 running services.
			List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(100);
			if (runningServices != null) {
				for (int i = 0; i < runningServices.size(); i++) {
					String process = runningServices.get(i).process;
					packageList.add(process);
				}
			}

			res.addInt(packageList.size());
			for (String ts : packageList) {
				res.addString(ts);
			}
		} catch (Exception e) {
			res.addInt(0);
			LOGGER.error(e, "invokeCheckRunningIllegalApp 获取验证进程失败");
		}

		return res;
	}

	@Override
	public void invokeStartMemortCheck() {

	}

	@Override
	public CVarList invokeRequestAppVersion() {
		CVarList res = new com.sdk.utils.CVarList();
		res.addString(DeviceInfo.getVersion());
		return res;
	}

	@Override
	public CVarList invokeRequestBattery() {
		CVarList res = new CVarList();
		res.addFloat(DeviceInfo.getBattery());
		return res;
	}

	@Override
	public CVarList invokeRequestAppDataPath() {
		CVarList res = new com.sdk.utils.CVarList();
		res.addString(GL2JNIActivity.getSetUpPath());
		return res;
	}

	@Override
	public void invokeUploadDumpLogFile(String filePath, String logID) {
		try {
			PerforCollect.uploadGoogleDumpLog(PlatFromDefine.getLogConfig().getMaxFileSize(), filePath, PlatFromDefine.getLogConfig().getGoogleDumpLog(), logID);
		} catch (Exception e) {
			LOGGER.error(e, "invokeUploadDumpLogFile 上传崩溃时的游戏日志失败");
		}
	}

	@Override
	public CVarList invokeGameUserCentenrIsEnabled() {
		CVarList res = new CVarList();
		// getMeta gives "true" or "false" for this key when meta-data exists. A null result, when
		// no context is set, would throw here.
		res.addInt((PlatFromDefine.getMeta(MetaDefine.IS_SHOW_USERCENTER_FORM_GAME).equals("true") ? ShowUsercenterFormGame.USER_CENTER_BTN_SHOW.ordinal()
				: ShowUsercenterFormGame.USER_CENTER_BTN_HIDE.ordinal()));
		return res;
	}

	@Override
	public void onGameBulletinBoard(final String url) {

	}

	@Override
	public void onShowHtmlPanel(String url, double align, float heightRate, float aspect) {
		// The cast truncates align, so 1.7 becomes 1. The two zeros are fixed arguments.
		WebManager.showWebPage(PlatFromDefine.getmGameActivity(), url, (int) align, 0, 0, heightRate, aspect);
	}

	@Override
	public void onGooglePushRequest() {
		CVarList res = new com.sdk.utils.CVarList();
		res.addString(DeviceInfo.getMacAddr());
	}
}
