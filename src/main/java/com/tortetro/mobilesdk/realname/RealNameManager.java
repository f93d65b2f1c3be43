/*
 * Runs the real-name check for the game and reports its outcome to one OnRealNameListener kept in
 * static state. showRealName stores the listener, then answers from config or the stored level, or
 * queries the server and either reports or opens the verification screen, which reports later
 * through notifyResult. notifyResult clears the listener after each report, so a listener hears at
 * most one result.
 */
package com.tortetro.mobilesdk.realname;

import android.app.Activity;

import com.tortetro.mobilesdk.aas.ui.SnailMainActivity;
import com.tortetro.mobilesdk.open.OnRealNameListener;
import com.tortetro.mobilesdk.util.StoreApiClient;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedWriter;

public final class RealNameManager {

	private static int UNAUTHORIZED = 1;
	private static int AUTHENTICATING = 2;
	private static int SUCCESS = 3;
	private static int FAILED = 4;

	private static int CLOSED = 10;
	
	private static OnRealNameListener listener;
	
	private static void setListener(OnRealNameListener l) {
		listener = l;
	}
	
	public static boolean hasListener() {
		return listener != null;
	}
	
	/**
	 * Maps 10 to onClose, 0 and 3 to onSuccess, 2 to onAuthentication, and every other value,
	 * negative error codes included, to onFailure with that value.
	 */
	public static void notifyResult(int result) {
		if(listener != null)
			switch (result) {
				// 未开启实名认证
				case 10:
					listener.onClose();
					break;
				// 已通过
				case 0:
				case 3:
					listener.onSuccess();
					break;
				// 认证中
				case 2:
					listener.onAuthentication();
					break;
				default:
					listener.onFailure(result);
					break;
			}
		
		// Cleared even when nothing was listening; hasListener then returns false, which the
		// verification screen uses to tell a game call from other entries.
		listener = null;
	}
	
	/**
	 * 查询实名认证状态，未认证或认证失败时显示实名认证界面，结果通过监听器回传.
	 */
	public static void showRealName(final Activity activity, final boolean close, OnRealNameListener listener) {
		RealNameManager.setListener(listener);

		final SdkEntry entry = SdkEntry.getInstance();
		boolean isSupport = false;
		
		// Only an espauth entry with status 1 turns the check on; a missing map or entry counts as
		// off and ends in onClose.
		if(entry.configMap != null && entry.configMap.containsKey("espauth") && entry.configMap.get("espauth").status == 1)
			isSupport = true;
			
		if (isSupport) {
			SharedReader sharedReader = new SharedReader();
			if (sharedReader.getRecordLevel() == 3) {
				notifyResult(0);
			} else {
				StoreApiClient.showProgress(activity);
				RealNameQuery.query(new QueryRealNameCallback() {

					@Override
					public void result(int result) {
						int state = 2;
						StoreApiClient.dismissProgress();

						switch (result) {
						// -9 means the HTTP request failed: with a stored level of 2 the switch
						// breaks with state still 2; otherwise it falls through to default and -9
						// reaches onFailure.
						case -9:
							// 查询请求失败时，本地记录为认证中则按认证中处理
							SharedReader sharedReader = new SharedReader();
							if (sharedReader.getRecordLevel() == 2) {
								break;
							}
							
						default:
							state = result;
							break;

						// Only 2 and 3 are stored, which lets a later call answer 3 locally and
						// lets a later network failure fall back to 2.
						case 2:
						case 3:
							SharedWriter shareWriter = new SharedWriter();
							shareWriter.setRecordLevel(result);
							state = result;
							break;
						}

						// States 1 and 4 open the verification screen with the raw result and the
						// close flag instead of notifying; the listener stays set for that screen.
						if (state == 4 || state == 1)
							SnailMainActivity.startRealName(activity, String.valueOf(result), close);
						else
							RealNameManager.notifyResult(state);
					}
				});
			}
		} else {
			RealNameManager.notifyResult(10);
		}
	}
}
