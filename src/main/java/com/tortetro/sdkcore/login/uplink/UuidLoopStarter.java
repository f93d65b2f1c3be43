/*
 * Runs on the main handler 1.5 s after a successful SMS send, as posted by startUuidQuery. It
 * builds the poll params once (the hex-encoded uuid and the game id, then signed) and starts the
 * first pollRegisterInfo. Every retry from LoopResponseHandler reuses this same params object.
 */
package com.tortetro.sdkcore.login.uplink;

import android.app.Activity;

import com.tortetro.sdkcore.account.logic.LoginCallbackListener;
import com.tortetro.sdkcore.account.logic.SignedRequestParams;
import com.tortetro.sdkcore.util.GbkHexEncoder;

// 短信发送成功后开始轮询预注册信息
final class UuidLoopStarter implements Runnable {
	private UplinkLoginRequest uplink;
	private Activity activity;
	private LoginCallbackListener listener;
	private String uuid;

	UuidLoopStarter(UplinkLoginRequest owner, String uuid, Activity activity, LoginCallbackListener listener) {
		this.uplink = owner;
		this.uuid = uuid;
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void run() {
		SignedRequestParams params = new SignedRequestParams();
		params.addParam("uuid", GbkHexEncoder.encode(uuid));
		params.addParam("gameId", "YOUR_GAME_ID");
		params.prepareSignedParams();
		uplink.pollRegisterInfo(activity, params, uuid, listener);
	}

}
