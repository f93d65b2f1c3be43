/*
 * Collection and crash-catcher calls from the native game. onCollectInit carries account, role,
 * server and screen details; the other methods report game, role and ad events using integer type
 * codes, account names and screen sizes.
 */
package com.sdk.modules;

/**
 * Data collection and crash catcher calls the native game makes.
 */
public interface ICollect {

	void onCollectInit(String servrId, String serverip, String strAccount, String roleName, int roleLevel, int width,
			int height, String serverName);

	void onInitExceptionCatcher();

	void onGameCollect(int type, long timeValue, String info, int customType);

	void onGameRoleCollect(int type, int value, String servrId, String servrName, String strAccount,
			String strAccountID, String roleId, String roleName);

	void onCustomADCollect(int type, String gameAccount);

	void onResumeADCollect(String gameAccount, int width, int height);

	void onPauseADCollect(String gameAccount, int width, int height);

	void onUploadTraceLogCallback(int fun);
}
