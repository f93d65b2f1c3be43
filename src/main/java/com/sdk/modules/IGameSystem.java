/*
 * Game-system requests from the native game: updates, exit, scene changes, brightness, device
 * info, uploads, web panels and push registration. Each on* call returns nothing.
 */
package com.sdk.modules;

import com.sdk.utils.CVarList;

/**
 * Game system calls the native game makes; the invoke* methods answer synchronous calls.
 */
public interface IGameSystem {

	void onCheckAppUpdate(String updateUrl);

	void onExitApp(int type);

	void onGameChangeSceneID(String sceneID);

	void onSetBrightness(float value);

	void onRequestDeviceInfo();

	void onUploadFile(String filePath, int maxFileSizeKB, String webServiceURL, String httpUploadURL, String extendParems);

	/**
	 * invoke* results are CVarList values, whose typed items carry the answer back to the native
	 * game.
	 */
	CVarList invokeCheckRunningIllegalApp();

	void invokeStartMemortCheck();

	CVarList invokeRequestAppVersion();

	CVarList invokeRequestBattery();

	CVarList invokeRequestAppDataPath();

	void invokeUploadDumpLogFile(String filePath, String logID);

	CVarList invokeGameUserCentenrIsEnabled();

	void onGameBulletinBoard(String url);

	void onShowHtmlPanel(String url, double align, float heightRate, float aspect);

	void onGooglePushRequest();
}
