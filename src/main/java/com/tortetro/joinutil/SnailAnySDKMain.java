/*
 * Forwards the game's SDK calls to the object returned by CPlatformSupport.getInstance():
 * initialization, login, payment, order creation, lifecycle events, account actions and role
 * statistics. Each wrapper packs its arguments into an Object array in a fixed positional order
 * and hands it to the matching method, or calls a no-argument method directly. The receiver reads
 * each array by position, so the slot order in every array is the contract with the platform. The
 * class keeps no state of its own.
 */
package com.tortetro.joinutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tortetro.sdk.CPlatformSupport;

/**
 * Has no fields, so every instance behaves the same and all state lives behind
 * CPlatformSupport.getInstance().
 */
public class SnailAnySDKMain {
	
	
	/*************************************************************************************************************
	 * Game Interface
	 ***********************************************************************************************************/

	/*******************
	 * 调用初始化界面
	 ****************************/
	public void callInit(Activity context, int deviceOri, boolean isDebug,
			SnailAnySDKListener listener) {
		
		// Six slots in order: activity, a fixed Integer 0, a fixed empty string, orientation,
		// debug flag, listener; the two fixed slots are filled here, so callers never supply them,
		// and inserting a slot shifts every later one.
		Object parms[] = new Object[] { context, Integer.valueOf(0),
				"", Integer.valueOf(deviceOri), Boolean.valueOf(isDebug), listener };

		CPlatformSupport.getInstance().init(parms);
	}
	  
	/*******************
	 * 调用登录接口
	 ****************************/
	public void callLogin(Activity context) {
		// Login receives only the Activity; nothing is returned here, so any login result must
		// reach the game by another route.
		Object parms[] = new Object[] { context };
		CPlatformSupport.getInstance().login(parms);

	}

	/********************
	 * 调用退出游戏SDK
	 *********************/
	public void callExitGameSDK(Activity context) {
		Object parms[] = new Object[] { context };
		CPlatformSupport.getInstance().exitGame(parms);

	}

	/**************
	 * 支付接口
	 ********************/
	public void callPay(Activity context,
			String serial,
			String productId,
			int amount,
			int price, 
			String productName,
			String desc,
			String userId,
			String fontURL,
			String backURL, 
			String token, 
			String channelOrder, 
			String signature) {
		// fontURL is not passed on to the platform
		Object parms[] = new Object[] {
				context, 
				serial, 
				productId,
				amount, 
				price, 
				productName,
				desc,
				userId,
				backURL, 
				token, 
				channelOrder,
				signature };
		// The array has twelve entries against thirteen parameters, so from backURL onward each
		// value sits one slot earlier than its parameter position; amount and price are autoboxed
		// to Integer.
		CPlatformSupport.getInstance().payProduct(parms);

	}
	
	/**************
	 * 支付接口
	 ********************/
	public void callCreateOrderNo(Activity context,
			String strGameID,
			String strServrID,
			String strAccountID,
			String extra
		 ) {
		// Five slots: activity, game ID, server ID, account ID, extra; the method is void, so
		// nothing about the created order comes back from this call.
		Object parms[] = new Object[] {
				context, 
				strGameID, 
				strServrID,
				strAccountID, 
				extra 
				};
		CPlatformSupport.getInstance().createOrderNo(parms);

	}
	

	/********************
	 * 游戏SDK生命周期
	 *********************/
	public void callOnStart() {
		// The lifecycle wrappers pass no parameters at all, not even an Activity, and just
		// delegate to the same-named platform method.
		CPlatformSupport.getInstance().onStart();

	}

	public void callOnRestart() {
		CPlatformSupport.getInstance().onRestart();

	}

	public void callOnPause() {
		CPlatformSupport.getInstance().onPause();

	}

	public void callOnResume() {

		CPlatformSupport.getInstance().onResume();

	}

	public void callOnStop() {
		CPlatformSupport.getInstance().onStop();

	}

	/**
	 * The misspelled wrapper name maps to the correctly spelled onDestroy on the platform.
	 */
	public void callOnDestory() {
		CPlatformSupport.getInstance().onDestroy();

	}
	
	/*******************
	 * 调用注销接口
	 ****************************/
	public void callLogout(Activity context) {
		Object parms[] = new Object[] { context };
		CPlatformSupport.getInstance().logout(parms);

	}
	
	/*******************
	 * 调用调出用户中心
	 ****************************/
	public void callEnterUserCenter(Activity context) {
		Object parms[] = new Object[] { context };
		CPlatformSupport.getInstance().enterUserCenter(parms);

	}
	/*************************************************************************************************************
	 * SDK Interface
	 ***********************************************************************************************************/

	public void callSubmitLogin(int nRoleLevel, String strRoleName,
			String strRoleId, String strServrID, String strServrName) {

		// Unlike the other account calls this array has no context slot; the level is boxed to
		// Integer and server ID precedes server name.
		Object parms[] = new Object[] { nRoleLevel, strRoleName, strRoleId,
				strServrID, strServrName };
		CPlatformSupport.getInstance().submitLogin(parms);
	}

	public void callCreateRole(Activity context, String strRoleName,
			String strRoleId, String strServrName, String strServrID) {

		// Here server name comes before server ID, the reverse of callSubmitLogin; both are
		// Strings, so swapping them compiles but sends wrong data.
		Object parms[] = new Object[] { context, strRoleName, strRoleId, strServrName,
				strServrID };

		CPlatformSupport.getInstance().createRole(parms);

	}

	public boolean callChannelhasSwitchAccount() {
		// Returns the platform's answer unchanged, letting callers check it before calling
		// callSwitchAccount.
		return CPlatformSupport.getInstance().channelhasSwitchAccount();
	}

	public void callSwitchAccount() {

		CPlatformSupport.getInstance().switchAccount();
	}

	public void callOnActivityResult(int requestCode, int resultCode, Intent data) {

		// Both ints are boxed to Integer and the Intent goes into the third slot as given.
		Object parms[] = new Object[] { requestCode, resultCode, data };
		CPlatformSupport.getInstance().onActivityResult(parms);

	}
	
	/**
	 * The App hooks take a plain Context rather than an Activity, each wrapped as a single-slot
	 * array.
	 */
	public void AppOnCreate(Context context){
			
		Object parms[] = new Object[] { context };
		CPlatformSupport.getInstance().appOnCreate(parms);
	}
	
	public void AppOnTerminate(Context context){
		Object parms[] = new Object[] { context };
		CPlatformSupport.getInstance().appOnTerminate(parms);
	}
	
	public void AppAttachBaseContext(Context context){
		Object parms[] = new Object[] { context };
		CPlatformSupport.getInstance().appAttachBaseContext(parms);
	}
	public void callonNewIntent(Intent intent) {
	      
		Object parms[] = new Object[] { intent };
		CPlatformSupport.getInstance().onNewIntent(parms);
	}
	
	/*****************************************************************
	 * 游戏数据统计接口
	 ********************************************************************/

	/*******************************
	 * 角色等级提升：在角色升级时调用
	 **********************************************/
	public void callRoleLevelUp(Activity context, int nRoleLevel,
			String strServrName, String strServrID) {
		// Server name precedes server ID here, while callRoleSubmitTask, callCostSubmit,
		// callRefreshRank and callFriendNum put server ID first.
		Object parms[] = new Object[] { context, nRoleLevel, strServrName, strServrID };

		CPlatformSupport.getInstance().roleLevelUp(parms);
	}

	/***************************
	 * 角色完成任务：在完成任务后调用
	 ***************************/
	public void callRoleSubmitTask(Activity context, int iTaskID,
			String strTaskName, String strServrID, String strServrName) {
		// Task ID is boxed to Integer; slots run activity, task ID, task name, server ID, server
		// name.
		Object parms[] = new Object[] {context, iTaskID, strTaskName, strServrID,
				strServrName };

		CPlatformSupport.getInstance().roleSubmitTask(parms);
	}

	/******************************
	 * 「小号」角色充值：当玩家充值游戏币后调用； 「SDK」游戏币充值：当玩家使用SDK充值后调用
	 **************************************/
	public void callCostSubmit(Activity context, int iCost, String strServrID,
			String strServrName) {
		// The cost value is boxed to Integer and passed as given, with no range check.
		Object parms[] = new Object[] { context, iCost, strServrID, strServrName };
		CPlatformSupport.getInstance().costSubmit(parms);
	}

	/******************************
	 * 角色天榜排名:在每次角色排名刷新后调用
	 ***********************************/
	public void callRefreshRank(Activity context, int iRank, String strServrID,
			String strServrName) {
		// Same four-slot layout as callCostSubmit, with rank in the second slot.
		Object parms[] = new Object[] { context, iRank, strServrID, strServrName };
		CPlatformSupport.getInstance().refreshRank(parms);
	}

	/****************************
	 * 角色当前好友数量
	 ***************************/
	public void callFriendNum(Activity context, int iFriends, String strServrID,
			String strServrName) {
		// Same layout again, with the friend count in the second slot.
		Object parms[] = new Object[] { context, iFriends, strServrID, strServrName };
		CPlatformSupport.getInstance().friendNum(parms);
	}

}
