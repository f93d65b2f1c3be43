/*
 * A process-wide facade for the game side. Every call is forwarded unchanged to one
 * SnailAnySDKMain owned by the singleton, and nothing is checked or stored on the way. The
 * lifecycle methods pass on the host activity's callbacks. callInitFunction passes in the
 * SnailAnySDKListener that later receives platform results. The remaining platform and statistics
 * methods forward their arguments in the same order they are received.
 */
package com.tortetro.joinutil;

import android.app.Activity;
import android.content.Intent;

/**
 * JoinSDK入口：游戏侧的调用交给SnailAnySDKMain
 */
public class SnailAnySDKUser {

	private static SnailAnySDKUser instance;

	/**
	 * Created together with the singleton, so every caller of getInstance shares this one
	 * SnailAnySDKMain and whatever state it keeps between calls.
	 */
	private SnailAnySDKMain main = new SnailAnySDKMain();

	/**
	 * Synchronized lazy creation, so concurrent first calls still end up with a single instance
	 * and a single SnailAnySDKMain.
	 */
	public static synchronized SnailAnySDKUser getInstance() {
		if (instance == null) {
			instance = new SnailAnySDKUser();
		}
		return instance;
	}

	/********************
	 * 生命周期
	 *********************/
	public void callOnCreateFunction(Activity context) {
		// This is the only lifecycle forward that receives the activity; the other lifecycle
		// forwards pass no context.
		main.AppOnCreate(context);
	}

	public void callOnStartFunction() {
		main.callOnStart();
	}

	public void callOnRestartFunction() {
		main.callOnRestart();
	}

	public void callOnStopFunction() {
		main.callOnStop();
	}

	public void callOnPauseFunction() {
		main.callOnPause();
	}

	public void callOnResumeFunction() {
		main.callOnResume();
	}

	public void callOnDestoryFunction() {
		main.callOnDestory();
	}

	public void callOnActivityResultFunction(int requestCode, int resultCode, Intent data) {
		main.callOnActivityResult(requestCode, resultCode, data);
	}

	public void callonNewIntentFunction(Intent intent) {
		main.callonNewIntent(intent);
	}

	/********************
	 * 平台接口
	 *********************/
	public void callInitFunction(Activity context, int deviceOri, boolean isDebug,
			SnailAnySDKListener listener) {
		// deviceOri, isDebug and listener go through untouched, and the listener becomes the
		// receiver of the callbacks declared in SnailAnySDKListener.
		main.callInit(context, deviceOri, isDebug, listener);
	}

	public void callLoginFunction(Activity context) {
		main.callLogin(context);
	}

	public void callLogoutFunction(Activity context) {
		main.callLogout(context);
	}

	public void callSwitchAccountFunction() {
		main.callSwitchAccount();
	}

	public void callEnterUserCenterFunction(Activity context) {
		main.callEnterUserCenter(context);
	}

	public void callExitGameFunction(Activity context) {
		main.callExitGameSDK(context);
	}

	public void callCreateRoleFunction(Activity context, String strRoleName,
			String strRoleId, String strServrName, String strServrID) {
		main.callCreateRole(context, strRoleName, strRoleId, strServrName, strServrID);
	}

	public void callCreateOrderNoFunction(Activity context, String strGameID,
			String strServrID, String strAccountID, String extra) {
		main.callCreateOrderNo(context, strGameID, strServrID, strAccountID, extra);
	}

	public void callPayFunction(Activity context, String serial, String productId,
			int amount, int price, String productName, String desc, String userId,
			String fontURL, String backURL, String token, String channelOrder,
			String signature) {
		// All twelve payment values are forwarded positionally, so reordering parameters here or
		// in callPay silently swaps fields such as fontURL and backURL.
		main.callPay(context, serial, productId, amount, price, productName, desc,
				userId, fontURL, backURL, token, channelOrder, signature);
	}

	/********************
	 * 数据统计
	 *********************/
	public void callSubmitLoginFunction(int nRoleLevel, String strRoleName,
			String strRoleId, String strServrID, String strServrName) {
		// Unlike the other statistics forwards, this one takes no activity and lists the server ID
		// before the server name.
		main.callSubmitLogin(nRoleLevel, strRoleName, strRoleId, strServrID, strServrName);
	}

	public void callRoleLevelUpFunction(Activity context, int nRoleLevel,
			String strServrName, String strServrID) {
		main.callRoleLevelUp(context, nRoleLevel, strServrName, strServrID);
	}

	public void callRoleSubmitTaskFunction(Activity context, int iTaskID,
			String strTaskName, String strServrID, String strServrName) {
		main.callRoleSubmitTask(context, iTaskID, strTaskName, strServrID, strServrName);
	}

	public void callCostSubmitFunction(Activity context, int iCost,
			String strServrID, String strServrName) {
		main.callCostSubmit(context, iCost, strServrID, strServrName);
	}

	public void callRefreshRankFunction(Activity context, int iRank,
			String strServrID, String strServrName) {
		main.callRefreshRank(context, iRank, strServrID, strServrName);
	}

	public void callFriendNumFunction(Activity context, int iFriends,
			String strServrID, String strServrName) {
		main.callFriendNum(context, iFriends, strServrID, strServrName);
	}
}
