/*
 * Implements ICollect by forwarding the game's analytics and crash-report calls to DataCollect,
 * CatcherInfo, SnailUtil and SnailAnySDKUser. onCollectInit and onInitExceptionCatcher both fill
 * the shared CatcherInfo singleton. The first stores role and account, and the second stores
 * upload URLs from PlatFromDefine's LogConfig plus channel meta-data before starting the catcher.
 * Both read state from PlatFromDefine, so its context and game activity must already be set. In
 * onGameCollect and onGameRoleCollect an integer type code picks the target call, and unknown
 * codes do nothing.
 */
package com.sdk.handle;

import com.sdk.collect.DataCollect;
import com.sdk.define.MetaDefine;
import com.sdk.define.PlatFromDefine;
import com.sdk.modules.ICollect;
import com.sdk.utils.DeviceInfo;
import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;
import com.snail.util.CatcherInfo;
import com.snail.util.SnailUtil;
import com.tortetro.joinutil.SnailAnySDKUser;

/**
 * 数据收集
 */
public class NxCollectHandler implements ICollect {

	private final static Logger LOGGER = LoggerFactory.getLogger(NxCollectHandler.class);

	@Override
	public void onCollectInit(String servrId, String serverip, String strAccount, String roleName, int roleLevel, int width, int height, String serverName) {
		// Role and account go into the singleton before data collection starts, so later crash
		// reports can carry them.
		CatcherInfo.getInstance().setRoleName(roleName);
		CatcherInfo.getInstance().setAccount(strAccount);

		// The width and height are passed through DeviceInfo.getDeviceResolution, and the result
		// goes into DataCollect.dataCollectionInit.
		DataCollect.dataCollectionInit(servrId, serverip, strAccount, roleName, DeviceInfo.getDeviceResolution(width, height));

		SnailAnySDKUser.getInstance().callSubmitLoginFunction(roleLevel, roleName, strAccount, servrId, serverName);
	}

	/**
	 * 崩溃日志收集初始化
	 */
	@Override
	public void onInitExceptionCatcher() {
		// The channel name falls back to "official" when the key is missing. A missing channel id
		// comes back as "0".
		String tChannelName = PlatFromDefine.getMeta(MetaDefine.SNAIL_CHANNEL_NAME);
        String tChannelID = PlatFromDefine.getMeta(MetaDefine.SNAIL_CHANNEL_ID);

        CatcherInfo catcherInfo = CatcherInfo.getInstance();
        catcherInfo.setErrorUrl(PlatFromDefine.getLogConfig().getAndroidNativeDumpServer());
        catcherInfo.setUploadFileUrl(PlatFromDefine.getLogConfig().getAndroidNativeDumpFile());
        catcherInfo.setNativeErrorUrl(PlatFromDefine.getLogConfig().getGoogleDumpFile());

        catcherInfo.setChannelName(tChannelName);
        catcherInfo.setChannelID(tChannelID);
        catcherInfo.setGameId("59");

		// Uses the activity stored through PlatFromDefine.setmGameActivity. If it was never set,
		// null is passed as is.
		SnailUtil.initExceptionCatcher(PlatFromDefine.getmGameActivity(), catcherInfo, false);

	}

	@Override
	public void onGameCollect(int type, long timeValue, String info, int customType) {

		// Where timeValue is used it is narrowed to int, so values beyond the int range wrap
		// around. For example, 3000000000L becomes -1294967296.
		switch (type) {
		case 0: //登录
			DataCollect.collectLogin(true, (int) timeValue);
			break;
		case 1: //退出
			DataCollect.collectLogout((int) timeValue);
			break;
		case 2: //创建角色
			DataCollect.collectCreateRole((int) timeValue);
			break;
		case 3: //离线
			DataCollect.collectOffLine((int) timeValue);
			break;
		// Type 4 ignores timeValue and info.
		case 4: //加载
			DataCollect.collectLoadResource(true);
			break;
		// Type 5 is the only case that uses customType and info.
		case 5: //自定义收集
			DataCollect.collectCustomEvent(customType, (int) timeValue, info);
			break;
		case 6: //重复登录
			DataCollect.collectLoginAgain(true);
			break;
		case 7:
			DataCollect.collectActivation();
			break;
		default:
			break;
		}
	}

	@Override
	public void onGameRoleCollect(int type, int value, String servrId, String servrName, String strAccount, String strAccountID, String roleId, String roleName) {
		// Each case passes value, the game activity and the server id and name to a
		// SnailAnySDKUser call. Case 1 also passes an empty string right after value.
		switch (type) {
		case 0:
			SnailAnySDKUser.getInstance().callRoleLevelUpFunction(PlatFromDefine.getmGameActivity(), value, servrName, servrId);
			break;
		case 1:
			SnailAnySDKUser.getInstance().callRoleSubmitTaskFunction(PlatFromDefine.getmGameActivity(), value, "", servrId, servrName);
			break;
		case 2:
			SnailAnySDKUser.getInstance().callCostSubmitFunction(PlatFromDefine.getmGameActivity(), value, servrId, servrName);
			break;
		case 3:
			SnailAnySDKUser.getInstance().callRefreshRankFunction(PlatFromDefine.getmGameActivity(), value, servrId, servrName);
			break;
		case 4:
			SnailAnySDKUser.getInstance().callFriendNumFunction(PlatFromDefine.getmGameActivity(), value, servrId, servrName);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCustomADCollect(int type, String gameAccount) {
		DataCollect.AdEvent(type, gameAccount);
	}

	@Override
	public void onResumeADCollect(String gameAccount, int width, int height) {
		// The resolution is built from width and height the same way as in onCollectInit.
		// onPauseADCollect does the same.
		DataCollect.AdResume(gameAccount, DeviceInfo.getDeviceResolution(width, height));
	}

	@Override
	public void onPauseADCollect(String gameAccount, int width, int height) {
		DataCollect.AdPause(gameAccount, DeviceInfo.getDeviceResolution(width, height));
	}

	@Override
	public void onUploadTraceLogCallback(int fun) {
        SnailUtil.setUploadTraceLogCallback(fun);
    }

}
