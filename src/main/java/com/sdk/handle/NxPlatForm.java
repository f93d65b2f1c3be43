/*
 * Bridges the game's native layer to a channel SDK. Each IPlatForm entry point either forwards to
 * the SnailAnySDKUser singleton or, when platform login is off, answers the native side directly.
 * Results go back as CVarList argument lists passed to NxJNIManager.CallCProject with an
 * AndroidToCProject callback code. The listener registered in onPlatFormInit packs the SDK's later
 * init, login, logout, switch-account and order-creation results. Order creation adds per-channel
 * extra data read from platform_info.ini on disk.
 */
package com.sdk.handle;

import com.sdk.define.GameLoginType;
import com.sdk.define.MetaDefine;
import com.sdk.define.PlatFromDefine;
import com.sdk.define.PlatformInitResult;
import com.sdk.define.PlatformLoginResult;
import com.sdk.jni.AndroidToCProject;
import com.sdk.jni.NxJNIManager;
import com.sdk.modules.IPlatForm;
import com.sdk.utils.CVarList;
import com.sdk.utils.DeviceInfo;
import com.sdk.utils.IniReader;
import com.sdk.utils.SDCardScanner;
import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;
import com.tortetro.joinutil.SnailAnySDKListener;
import com.tortetro.joinutil.SnailAnySDKUser;

import java.io.File;
import java.io.IOException;

public class NxPlatForm implements IPlatForm{
	private static final Logger LOGGER = LoggerFactory
			.getLogger(NxPlatForm.class);
	private NxJNIManager _jni = NxJNIManager.getInstance();
	private SnailAnySDKUser _sdk = SnailAnySDKUser.getInstance();

	@Override
	public void onEnterPlatFormUserCenter() {
		_sdk.callEnterUserCenterFunction(PlatFromDefine.getmGameActivity());

	}

	@Override
	public void onPlatFormInit() {
		final String tChannelName = PlatFromDefine.getMeta(MetaDefine.SNAIL_CHANNEL_NAME);
		// When platform login is off, the SDK is never initialised and init is reported as SUCCEED
		// at once; the other SDK-backed calls then depend on their own guards.
		if(PlatFromDefine.getIsLoginByPlatForm()){
		_sdk.callInitFunction(PlatFromDefine.getmGameActivity(), 0, false,
				new SnailAnySDKListener() {

					@Override
					public void onLogoutFinished(int ret, String info) {
						int tRes = ret;
                        String tInfo = info;
                        
                        // Only ret reaches native code; info appears only in this log line.
                        LOGGER.debug("onLogoutFinished", "ret->" + tRes, "info->" + tInfo);
                        
                        CVarList cVarList = new CVarList();
                        cVarList.addInt(tRes);
                        _jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_LOGOUT, cVarList);
                        

					}

					@Override
					public void onInitFinished(int result) {
						CVarList res = new CVarList();
						res.addInt(result);
						_jni.CallCProject(
								AndroidToCProject.PLATFORM_CALLBACK_INIT, res);
					}

					@Override
					public void onLoginFinished(int result, String uid,
							String sessionId, String loginString) {
						int tRes = result;
						String tUID = uid;
						String tSessionid = sessionId;
						String tLoginString = loginString;
						CVarList res = new CVarList();
						// Field order is result, uid, sessionId, loginString, then login type;
						// doLogin's local path sends the same five-item layout, so the native
						// handler can read both the same way.
						res.addInt(tRes);
						res.addString(tUID);
						res.addString(tSessionid);
						res.addString(tLoginString);
						// Only the exact text "LoginByPass" selects password login; any other
						// value, including null, is reported as login-string login.
						if ("LoginByPass".equals(tLoginString)) {
							res.addInt(GameLoginType.LOGIN_BY_PASSWORD.ordinal());
						} else {
							res.addInt(GameLoginType.LOGIN_BY_LOGINSTRING.ordinal());
						}

						_jni.CallCProject(
								AndroidToCProject.PLATFORM_CALLBACK_LOGIN, res);

					}

					@Override
					public void onPayCallback(int ret, String info) {
					}

					@Override
					public void onPaymentCreateNoOrderCallback(String orders) {
						final String tOrder = orders;
						CVarList res = new CVarList();
						// The vivo channel sends the order text plus a fixed int 1 under the plain
						// trace-order code.
						if(tChannelName.equals("android_vivo")){
							res.addString(tOrder);
							res.addInt(1);
							_jni.CallCProject(
									AndroidToCProject.PLATFORM_CALLBACK_TRACE_ORDER, res);
						}
						else if(tChannelName.equals("android_meizu")){
							// expected format: five fields separated by '|'
							String[] orderParams = tOrder.split("\\|");
							// Meizu orders need at least five '|' fields. For example, "a|b|c|7|d"
							// sends a, b, "", "", c, 7, d. A fourth field that is not an integer
							// makes Integer.valueOf throw NumberFormatException out of this
							// callback.
							if(orderParams != null && orderParams.length > 4){
								res.addString(orderParams[0]);
								res.addString(orderParams[1]);
								res.addString("");
								res.addString("");
								res.addString(orderParams[2]);
								res.addInt(Integer.valueOf(orderParams[3]));
								res.addString(orderParams[4]);
								_jni.CallCProject(
										AndroidToCProject.PLATFORM_CALLBACK_TRACE_ORDER_MEIZU, res);
							}
							else{
								LOGGER.debug("meizu create order failed");
							}
						}
						else{
							// Channels other than vivo and meizu send the order text alone.
							res.addString(tOrder);
							_jni.CallCProject(
									AndroidToCProject.PLATFORM_CALLBACK_TRACE_ORDER, res);
						}
					}

					@Override
					public void onUserCenterSwitchAccountFinished(int arg0,
							String arg1) {
					}

					// A finished account switch reuses the logout callback code, carrying only
					// ret, so native code handles it as a logout.
					@Override
					public void onSwitchAccountFinished(int ret, String info) {
						int tRes = ret;

						CVarList cVarList = new CVarList();
						cVarList.addInt(tRes);
						_jni.CallCProject(
								AndroidToCProject.PLATFORM_CALLBACK_LOGOUT,
								cVarList);
					}

					@Override
					public void onBindMobileCallback(int arg0, String arg1) {

					}

					@Override
					public void onBindEmailCallback(int arg0, String arg1) {

					}

					@Override
					public void onBindAccountCallback(int arg0, String arg1) {
					}

				});
		}else{
			CVarList res = new CVarList();
			res.addInt(PlatformInitResult.SUCCEED.ordinal());
			_jni.CallCProject(
					AndroidToCProject.PLATFORM_CALLBACK_INIT, res);
		}

		// Runs on both branches right after init is requested, without waiting for the SDK's init
		// result.
		DeviceInfo.setScreenBrightness();

	}

	@Override
	public void onLoginPlatForm(String strAccount, String serverIP,
			String serverID, String gameID) {
		// The navigation bar is hidden before every login attempt, whichever path doLogin takes.
		DeviceInfo.hideNavbar();
		String tccount = strAccount;
		doLogin(tccount);
	}
	
	private void doLogin(String strAccount)
    {
        if(PlatFromDefine.getIsLoginByPlatForm())
        {
            _sdk.callLoginFunction(PlatFromDefine.getmGameActivity());
        }
        else{
            // Local login always reports success, with the account as uid, an empty session and
            // login string, and the password login type.
            CVarList res = new CVarList();
            res.addInt(PlatformLoginResult.SNAIL_LOGIN_STATUS_SUCCESS.ordinal());
            res.addString(strAccount);
            res.addString("");
            res.addString("");
            res.addInt(GameLoginType.LOGIN_BY_PASSWORD.ordinal());
            _jni.CallCProject(
                    AndroidToCProject.PLATFORM_CALLBACK_LOGIN, res);
        }
    }


	@Override
	public void onCreateRole(String roleId, String roleName, String servrId,
			String servrName) {
		// The SDK takes the name before the id for both role and server, so the arguments are
		// passed in a different order from this method's parameters.
		_sdk.callCreateRoleFunction(PlatFromDefine.getmGameActivity(), roleName,
				roleId, servrName, servrId);
	}

	@Override
	public void onSwitchAccount() {
		// Switching account does nothing without platform login, whereas onLogoutPlatForm calls
		// the SDK unconditionally.
		if(PlatFromDefine.getIsLoginByPlatForm()){
		_sdk.callSwitchAccountFunction();
		}

	}

	@Override
	public void onLogoutPlatForm() {
		_sdk.callLogoutFunction(PlatFromDefine.getmGameActivity());

	}

	@Override
	public void onCreateOrderWithPlatForm(String strGameID,
			String strServerID, String strAccount, String strProductId,
			String strProuctName) {
		LOGGER.debug("创建订单" + "strGameID " + strGameID + " strServerID "
				+ strServerID + " strAccount " + strAccount
				+ " strProductId " + strProductId + " strProuctName "
				+ strProuctName);
		// The last argument is the channel-specific extra string, which is "" when no ini value
		// applies.
		_sdk.callCreateOrderNoFunction(PlatFromDefine.getmGameActivity(),
				strGameID, strServerID, strAccount,
				readPayIni(strProductId));
	}

	@Override
	public void onPayWithPlatForm(String serial, String productId,
			int amount, int price, String productName, String desc,
			String strAccount, String fontURL, String backURL, String token,
			String channelOrder, String signature) {
		// The token and signature are passed to the SDK but left out of this log line.
		LOGGER.debug("订单支付 " + " serial=" + serial + "  productId="
				+ productId + "  amount=" + amount + "  price=" + price
				+ "  productName=" + productName + "  desc=" + desc
				+ "  strAccount=" + strAccount + "  fontURL=" + fontURL
				+ "  backURL= " + backURL
				+ "  channelOrder=" + channelOrder);
		_sdk.callPayFunction(PlatFromDefine.getmGameActivity(), serial,
				productId, amount, price, productName, desc, strAccount,
				fontURL, backURL, token, channelOrder, signature);

	}

	@Override
	public void onInviteByFB(String imgLink, String imgURL) {
	}

	@Override
	public void onPraiseByFB(String url) {

	}

	@Override
	public void onShareByFB(String title, String content,
			String imgURL, String contentLink) {

	}

	@Override
	public void onShowAchievement() {

	}

	@Override
	public void OnSetAccountActiveId(int accoutActiveID, String account) {

	}
	/**
	 * Looks up the product id as a key under the section named after the channel. It returns ""
	 * when the product id is empty, the ini file does not exist or reading throws IOException.
	 */
	private String readPayIni(String Prod) {
		String extra = "";
		final String tChannelName =PlatFromDefine.getMeta(MetaDefine.SNAIL_CHANNEL_NAME);

		if (!Prod.isEmpty()) {
			// The disk directory is joined to the file name with no separator added.
			String path = SDCardScanner.getDiskDir() + "platform_info.ini";
			File fileChannelPay = new File(path);
			if (fileChannelPay.exists()) {
				try {
					IniReader fReader = new IniReader(PlatFromDefine.getmGameActivity(), path, false);
					extra = fReader.getValue(tChannelName, Prod);
				} catch (IOException e) {
					LOGGER.error(e, new Object[] { "readPayIni->error" });
				}
			}
		}

		return extra;
	}

}
