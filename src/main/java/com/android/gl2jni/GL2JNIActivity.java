/*
 * Runs the game as a single full-screen activity. onCreate registers the contexts and works out
 * whether the packaged version differs from the copy on the external disk directory. If it does,
 * it clears stale native libraries and copies assets there. It then loads the native libraries,
 * starts voice, recording and data collection, and applies report endpoints from config.ini.
 * Finally it builds a frame with a text field under the GL view and registers the JNI handler
 * modules. Every lifecycle callback forwards to the SDK user singleton and to the view. Static
 * fields expose the activity, recorder, player and axis tracker to other classes.
 */
package com.android.gl2jni;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import com.gotye.api.GotyeAPI;
import com.sdk.collect.DataCollect;
import com.sdk.define.MetaDefine;
import com.sdk.define.PlatFromDefine;
import com.sdk.handle.NxCollectHandler;
import com.sdk.handle.NxGameSystem;
import com.sdk.handle.NxPlatForm;
import com.sdk.handle.NxPushSystem;
import com.sdk.jni.AndroidToCProject;
import com.sdk.jni.NxJNIManager;
import com.sdk.push.DevicePushManager;
import com.sdk.utils.DeviceInfo;
import com.sdk.utils.IniReader;
import com.sdk.utils.SDCardScanner;
import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;
import com.snail.SnailApp;
import com.snail.statistic.log.SnailLog;
import com.tortetro.joinutil.SnailAnySDKUser;
import com.soLibraryManager.FileUtils;
import com.soLibraryManager.LibraryManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class GL2JNIActivity extends Activity {
	private static final Logger LOGGER = LoggerFactory.getLogger(GL2JNIActivity.class);

	/**
	 * Set to this activity in onCreate and passed to the voice SDK by javaInitVoice; it is null
	 * before onCreate runs.
	 */
	static Activity s_Context = null;

	private GL2JNIView  mView;
	/**
	 * Stays false through the first onResume, so the login-again event is only collected after a
	 * real pause. It is never reset once set.
	 */
	private boolean mWasPaused = false;
	private NxJNIManager _jni = NxJNIManager.getInstance();
	public static AmrRecord mRecord = null;
	public static AmrPlayer mPlayer = null;
	/**
	 * Base names of the native libraries. Each maps to lib<name>.so, and array order is load
	 * order. deleteSOLibrarys walks the same list, so adding a name here covers both loading and
	 * cleanup.
	 */
	private final String[] _soLibs = {"fmodex", "fmodevent", "msc","uuid_shared","snail-billing","app"};

	/**
	 * The body is empty. The screen is kept on by the window flag set in onCreate, not by this
	 * method.
	 */
	public static void openScreenKeepOn() {
	}

	public static void closeScreenKeepOn() {
	}

	/**
	 * Other methods append file names straight onto this string with no separator, for example
	 * "so.tmp" or "version.ini", so the directory it returns is used as a ready prefix.
	 */
	public static String getSetUpPath() {
		String tPath = SDCardScanner.getDiskDir();
		return tPath;
	}

	public static String getPackagePath() {
		// Reads the activity registered with PlatFromDefine in onCreate, so it is meaningful only
		// after onCreate has run.
		String tPath = PlatFromDefine.getmGameActivity().getPackageResourcePath();
		return tPath;
	}

	public static void OnStep(float s) {
	}

	@Override
	protected void onStart() {
		super.onStart();
		SnailAnySDKUser.getInstance().callOnStartFunction();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SnailAnySDKUser.getInstance().callOnRestartFunction();

	}

	@Override
	protected void onStop() {
		// The SDK callback and the view are stopped before super.onStop, which mirrors onStart,
		// where super runs first.
		SnailAnySDKUser.getInstance().callOnStopFunction();
		if(mView!=null){
			mView.onStop();
		}
		super.onStop();

	}

	@Override
	protected void onPause() {
		SnailAnySDKUser.getInstance().callOnPauseFunction();
		DataCollect.onPause();
		// Marks that a real pause happened, so the next onResume reports a login again.
		mWasPaused = true;
		if(mView!=null){
			mView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mView is only null if a resume arrives before InitGL2View has run; the view and the
		// login-again check are skipped in that case.
		if(mView!=null){
			mView.onResume();
			if (mWasPaused) {
				DataCollect.collectLoginAgain(true);//普通重新登录
			}
		}
		DataCollect.onResume();
		// Any push notifications are stopped while the game is in the foreground.
		DevicePushManager.getInstance().stopNotifyPush();
		SnailAnySDKUser.getInstance().callOnResumeFunction();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Lets the view recompute its size for the new orientation. This assumes onCreate already
		// created mView.
		mView.changeLayoutParamsSize();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		/**
		 * JoinSDK生命周期接口
		 */
		SnailAnySDKUser.getInstance().callOnCreateFunction(this);
		// The application context is handed to the helpers before PlatFromDefine.Init and before
		// any other helper that reads it.
		SnailApp.setContext(getApplicationContext());
		PlatFromDefine.Init(getApplicationContext());
		// 引擎接口UI相关
		s_Context = this;
		PlatFromDefine.setmGameActivity(this);
		// 设置屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// 隐藏状态栏、底栏
		DeviceInfo.hideNavbar();
		// 使用数据收集平台，应进行初始化
		DataCollect.ActiveAd(this);  //安装APP收集
		// 统计激活,当应用被第一次运行时统计激活
		SharedPreferences sp = this.getSharedPreferences("SnailDataCollect", MODE_PRIVATE);
		// The key defaults to true, so the activation is collected exactly once per install.
		// commit() writes synchronously, so the flag is saved before startup continues.
		boolean isFirstRun = sp.getBoolean("isGameFirstRun", true);

		if (isFirstRun) {
			SnailLog.collectActivation(this);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("isGameFirstRun", false);
			editor.commit();

		}
		// Order matters here. Stale .so copies must be deleted on a version change before
		// loadSOLibrarys loads them, and the libraries must be loaded before makeChannelDir and
		// InitGL2View call native methods, otherwise those calls fail with UnsatisfiedLinkError.
		CopyFilesFromAPK();
		// 加载 .so 库文件
		loadSOLibrarys();
		//初始化语音SDK
		javaInitVoice();
		//初始化录音与播放
		mRecord = new AmrRecord();
		// The player is initialised immediately. The recorder only gets its output directory set
		// below.
		mPlayer = new AmrPlayer();
		mPlayer.Init();
		try {
			SDCardScanner.getDiskDir();
			AmrRecord.SetAmrPath("/sdcard");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Calls the native MakeChannelFileDir, so it must follow loadSOLibrarys.
		makeChannelDir();
		try {
			IniReader tLogConfig = new IniReader(this, "config.ini", true); // 读取配置文件
			// 数据收集地址
			String _dataCollectURL = "http://172.16.11.231/actionimp.json";
			// The game id is fixed, the channel id comes from the manifest metadata, and the
			// collect URL comes from config.ini, with the literal above used when the key is
			// absent.
			initDataCollect("59", PlatFromDefine.getMeta(MetaDefine.SNAIL_CHANNEL_ID), tLogConfig.getValue(
					"DataCollect", "url", _dataCollectURL));

			// native dump 上报地址
			String uploadFileAddress = "http://logs.example/crashlog/api/app/file";
			String exceptionAddress = "http://logs.example/crashlog/api/app";
			// Each report endpoint follows the same rule: the config.ini value wins, otherwise the
			// literal defined just above is used. If config.ini cannot be read, none of these
			// setters run.
			PlatFromDefine.getLogConfig().setAndroidNativeDumpFile(tLogConfig.getValue("native_dump", "upload_file_address",uploadFileAddress));
			PlatFromDefine.getLogConfig().setAndroidNativeDumpServer(tLogConfig.getValue("native_dump", "exception_address",exceptionAddress));

			// 自定义容错上报
			String uploadFile = "http://logs.example/crashlog/api/net/upload";
			String uploadAddr = "http://logs.example/crashlog/api/net";
			PlatFromDefine.getLogConfig().setGameLogFile(tLogConfig.getValue("UpdateErrRep", "upload_file", uploadFile));
			PlatFromDefine.getLogConfig().setGameLogServer(tLogConfig.getValue("UpdateErrRep", "upload_addr", uploadAddr));

			// BreakPad 上报地址
			String breakPadURL = "http://logs.example/crashlog/api/file/uploadFile";
			String breakPadLog = "http://logs.example/crashlog/api/file/uploadLog";
			PlatFromDefine.getLogConfig().setGoogleDumpFile(tLogConfig.getValue("BreakPad","BreakPadURL",breakPadURL));
			PlatFromDefine.getLogConfig().setGoogleDumpLog(tLogConfig.getValue("BreakPad","BreakPadLog",breakPadLog));

			String _platformIsDebug = "true";
			// A missing key counts as "true". Any value other than exactly "true", such as "True"
			// or "1", turns platform debug off.
			if(tLogConfig.getValue("Base", "PlatformIsdebug", _platformIsDebug).equals("true"))
			{
				PlatFromDefine.setPlatformIsdebug(true);
			}
			else
			{
				PlatFromDefine.setPlatformIsdebug(false);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		InitGL2View();
		// The JNI handler is bound to the main looper before the modules are added, so module
		// callbacks run on the UI thread.
		NxJNIManager.getInstance().InitJniHandler(getMainLooper());
		NxJNIManager.getInstance().addJNIModule(new NxCollectHandler());
		NxJNIManager.getInstance().addJNIModule(new NxGameSystem());
		NxJNIManager.getInstance().addJNIModule(new NxPlatForm());
		NxJNIManager.getInstance().addJNIModule(new NxPushSystem());
	}

	// 程序退出时
	@Override
	protected void onDestroy() {
		// 使用数据收集平台，退出APP时要做数据统计相关
		DataCollect.collectLogout(DataCollect.GetTotalGameOnlineTime());
		
		/**
		 * JoinSDK生命周期接口
		 */
		SnailAnySDKUser.getInstance().callOnDestoryFunction();
		super.onDestroy();

		// Kills the whole process after super.onDestroy. Static fields and loaded native state
		// therefore never carry over into a later launch.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the activity is not finished here. The native side receives the
		// back event and decides what happens.
		_jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_GAME_ON_BACKPRESSED, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		/**
		 * JoinSDK生命周期接口
		 */
		SnailAnySDKUser.getInstance().callOnActivityResultFunction(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		/**
		 * JoinSDK生命周期接口
		 */
		SnailAnySDKUser.getInstance().callonNewIntentFunction(intent);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The navigation bar is hidden again whenever focus returns, for example after a dialog or
		// the keyboard closes.
		if (hasFocus) {
			DeviceInfo.hideNavbar();
		}
	}

	/*********************************************************************
	 手柄轴事件
	 **********************************************************************/
	public static EventAxis m_Axis;
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		// Each generic motion event is first given to the axis tracker created in InitGL2View,
		// then passed on to the default handling.
		m_Axis.CheckChange(event);
		return super.onGenericMotionEvent(event);
	}



	// 初始化数据收集平台
	private void initDataCollect(String gameId, String channelId, String url) {
		// A.初始化数据收集功能
		DataCollect.setActivity(this); // 初始化数据收集上下文
		// The context must be set before init, and init must run before collectStart.
		DataCollect.dataCollectionInit(gameId, channelId, url);
		// B.数据收集平台启动统计
		DataCollect.collectStart();
	}

	/*********************************************************************
	 每次重装，第一次使用APK时SDCard上的数据处理
	 **********************************************************************/
	// 加载.so库文件
	private void loadSOLibrarys() {
		int tSize = _soLibs.length;
		for (int i = 0; i < tSize; i++) {
			// 优先从应用私有目录上进行加载
			String tSDPathOfSo = getDir("dll", MODE_PRIVATE).getPath() + File.separator + "lib" + _soLibs[i] + ".so";
			String tAPKPathOfSo = "lib" + _soLibs[i] + ".so";
			LibraryManager.loadFromSdCard(this, tSDPathOfSo, tAPKPathOfSo,
					_soLibs[i]);
		}
	}

	// 卸载.so库文件
	private void deleteSOLibrarys() {
		int tSize = _soLibs.length;
		for (int i = 0; i < tSize; i++) {
			// Removes copies from two private directories, "libs" and "dll". The "dll" directory
			// is the one loadSOLibrarys looks in first.
			File dir = this.getDir("libs", MODE_PRIVATE);
			File soFile = new File(dir, "lib" + _soLibs[i] + ".so");
			if (soFile.exists()) {
				soFile.delete();
			}
		}

		for (int i = 0; i < tSize; i++) {
			String tSDPathOfSo = getDir("dll", MODE_PRIVATE).getPath() + File.separator + "lib" + _soLibs[i] + ".so";
			FileUtils.deleteFile(tSDPathOfSo);
		}
	}

	// 初次运行进行files文件夹中的拷贝
	private void CopyFilesFromAPK(){
		//需要从Assets读取的数据写入到SDCard上
		String tSDCardPath = SDCardScanner.getDiskDir();
		// The tag file is removed on every launch, whether or not the version changed.
		File tTagFile = new File(tSDCardPath +"so.tmp");
		if(tTagFile.exists()){
			tTagFile.delete();
		}
		if(isFristRun()){
			deleteSOLibrarys();
			DataCollect.AdEvent(2, "");
			// 文件的总大小超过了SDCARD的剩余大小，给提示重新安装！否则，向SDCARD拷贝数据
			try {
				// 如果总空间不足，给出错误提示重新安装！
				IniReader tPkgConfig = new IniReader(this, "config.ini", true); // 读取配置文件
				// This is the required space in MB, 130 unless config.ini overrides it. For
				// example, 100 MB available against 130 required shows the dialog.
				String strVerPkg = tPkgConfig.getValue("ResourceSize", "value","130"); // MB
				String tSizeInfoStr =  SDCardScanner.getAllMemorySize();
				long tAvailableSize = 0l;
				if(tSizeInfoStr!=null){
					// If the free-space string is null, the available size stays 0 and the space
					// check always fails.
					tAvailableSize = Long.valueOf(tSizeInfoStr);//MB
				}
				if (tAvailableSize < Long.valueOf(strVerPkg)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("SD卡空间不足！").setCancelable(false)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									finish();
								}
					});
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
					// Returning here skips the directory creation and asset copy. The dialog's
					// button finishes the activity.
					return ;
				}
			} catch (IOException e) {
				LOGGER.error( e, "config.ini 访问失败");
			}
			// 创建路径失败！
			if (!FileUtils.isFolderExist(tSDCardPath)) {
				if (!FileUtils.makeDirs(tSDCardPath)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					
					builder.setMessage("在SD卡上创建目录失败！").setCancelable(false)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									finish();
								}
							});
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
					return ;
				}
			}
			// 从Assets中读取文件列表到ResFileList.dat中
			FileUtils.assetToFile(this, "ResFileList.dat",tSDCardPath+ "ResFileList.dat");
			// 从SD卡中读取ResFileList的列表到tFileList中
			ArrayList<String> tFileList = FileUtils.readFileToList(tSDCardPath+ "ResFileList.dat");
			// 从Assets中读取游戏资源到SD卡上
			Iterator<String> tIter = tFileList.iterator();
			// Each entry in ResFileList.dat is an asset name. The asset is copied to the same
			// relative name under the disk directory.
			while(tIter.hasNext()){
				String tFileName = tIter.next();
				FileUtils.assetToFile(this,tFileName, tSDCardPath+ tFileName);
			}
		}
	}

	// 根据配置文件，配置渠道文件夹
	private void makeChannelDir() {
		// Resolves to <external storage>/TORTETRO/tp2_<channel name>/ using the channel name from
		// the manifest metadata.
		String needPath = Environment.getExternalStorageDirectory().toString()
				+ File.separator + "TORTETRO" + File.separator + "tp2_"
				+ PlatFromDefine.getMeta(MetaDefine.SNAIL_CHANNEL_NAME) + File.separator;
		
		// The native side always gets a call. It receives the path when the folder exists or was
		// just created, and an empty string when creation failed.
		if (!FileUtils.isFolderExist(needPath)) {
			boolean isSuccess = FileUtils.makeFolders(needPath);
			if (isSuccess) {
				if (needPath != null && !needPath.isEmpty()) {
					GL2JNILib.MakeChannelFileDir(needPath);
				} else {
					GL2JNILib.MakeChannelFileDir("");
				}
			} else {
				GL2JNILib.MakeChannelFileDir("");
			}
		} else {
			GL2JNILib.MakeChannelFileDir(needPath);
		}
	}

	// 比较SD卡上与APK内version.ini的版本号，不相等即视为第一次运行
	// 读取version.ini时没有文件时直接返回true
	private boolean isFristRun() {
		try {
			// Throws IOException when the disk copy of version.ini is missing, and the catch below
			// then reports a first run.
			IniReader tVersionConfig = new IniReader(this, SDCardScanner.getDiskDir()
					+ "version.ini", false); // 读取SD卡上的版本配置文件
			String strVerSD = tVersionConfig.getValue("app", "version",
					"1.0.0"); // 读取文件内的版本号
			tVersionConfig = new IniReader(this, "version.ini", true); // 读取APK内的版本号
			String strVerAPK = tVersionConfig.getValue("app", "version",
					"1.0.0"); // 读取文件内的版本号
			// Only exact string equality counts as the same version. If neither file has the key,
			// both sides default to "1.0.0", compare equal, and the method returns false.
			if (strVerAPK.compareTo(strVerSD) == 0)
				return false;
		} catch (IOException e) {
			LOGGER.debug("SD卡上找不到文件，代表第一次运行");
		}
		return true;
	}

	private void InitGL2View() {
		// The view is built with the application context, not the activity.
		mView = new GL2JNIView(getApplication());
		GL2JNILib.setasset(getAssets());
		ViewGroup.LayoutParams framelayout_params =
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		FrameLayout framelayout = new FrameLayout(this);
		ViewGroup.LayoutParams edittext_layout_params =
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		framelayout.setLayoutParams(framelayout_params);
		// The text field is added to the frame first. FrameLayout draws later children on top, so
		// the GL view covers it while still forwarding input through it.
		MyEdit edittext = new MyEdit(this);
		edittext.setLayoutParams(edittext_layout_params);
		edittext.setCocos2dxGLSurfaceView(mView);
		edittext.setImeOptions(EditorInfo.IME_ACTION_DONE);
		edittext.setInputType(InputType.TYPE_CLASS_TEXT);
		framelayout.addView(edittext);
		mView.SetEditText(edittext);
		framelayout.addView(mView);
		setContentView(framelayout);
		// 监控视图获得焦点
		mView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				// 隐藏状态栏、底栏
				if (arg1)
					DeviceInfo.hideNavbar();
			}
		});

		//检测软键盘
		mView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				int h = mView.getRootView().getHeight()-mView.getHeight();
			}
		});
		// Created here, so onGenericMotionEvent relies on InitGL2View having run.
		m_Axis = new EventAxis();

	}
	private void startPush(){
		//开启推送服务，配置文件中[snail_push]项必须配置
		try {
			IniReader tPushConfig = new IniReader(this,"config.ini",true); // 读取配置文件
			String strPushHost = tPushConfig.getValue("snail_push", "pushHost");
			String strPushPort = tPushConfig.getValue("snail_push", "pushPort");
			String strPushApi = tPushConfig.getValue("snail_push", "pushApikey");
			// Push is submitted only when host, port and API key are all present and non-empty.
			if(strPushHost!=null&&!strPushHost.isEmpty()&&strPushPort!=null&&!strPushPort.isEmpty()&&strPushApi!=null&&!strPushApi.isEmpty()){
				DevicePushManager.getInstance().submitPush(strPushHost, strPushPort, strPushApi);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String GetPrivateData() {
		String sFile = "config.ini";
		String strValue = "";
		try {
			// Reads config.ini from the disk directory rather than from the packaged assets.
			IniReader fileCfg = new IniReader(this, getSetUpPath() + sFile, false);
			String strV0 = fileCfg.getValue("private_data", "value0", "XXXX");
			String strV1 = fileCfg.getValue("private_data", "value1", "XXXX");
			String strV2 = fileCfg.getValue("private_data", "value2", "XXXX");
			String strV3 = fileCfg.getValue("private_data", "value3", "XXXX");
			fileCfg.getValue("private_data", "value4", "XXXX");
			String strV5 = fileCfg.getValue("private_data", "value5", "XXXX");
			String strV6 = fileCfg.getValue("private_data", "value6", "XXXX");
			String strV7 = fileCfg.getValue("private_data", "value7", "XXXX");
			String strV8 = fileCfg.getValue("private_data", "value8", "XXXX");
			fileCfg.getValue("private_data", "value9", "XXXX");

			// The result has the shape V0V1-V2-V3-V5-V6V7V8. With every key missing it becomes
			// XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX. If the file cannot be read, the result is an
			// empty string.
			strValue = strV0 + strV1;
			strValue += "-";
			strValue += strV2;
			strValue += "-";
			strValue += strV3;
			strValue += "-";
			strValue += strV5;
			strValue += "-";
			strValue += strV6;
			strValue += strV7;
			strValue += strV8;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strValue;
	}
	
	public void javaInitVoice(){
		String sKey = GetPrivateData();
		// If GetPrivateData yields nothing, for example because the file is unreadable, a fixed
		// key string is used instead.
		if (sKey == null || sKey.isEmpty())
			sKey = "YOUR_GOTYE_APP_KEY";
		// Relies on s_Context having been set earlier in onCreate.
		GotyeAPI.getInstance().init(s_Context, sKey, 1);
	}

}
