/*
 * Drives account login and registration for the SDK and keeps the signed-in account's data on the
 * device. Each stored value is encrypted to hex with AesHexCipher and kept in shared preferences
 * under a short key. Public methods build signed parameters and send them with AsyncHttpClient.
 * Inner and anonymous response handlers parse each JSON reply by its msgcode or code, save what it
 * carries, and report numeric results to a LoginCallbackListener, BindCallbackListener,
 * ResetPwdListener or QueryBalanceListener. The one-key flow runs in this order: startOneKeyFlow
 * queries the config, then either quickLogin or confirmAndSendSms, then sendRegisterSms, then the
 * SmsReceiver broadcast, then pollRegisterResult. Before any of this, callers obtain the instance
 * through getInstance, which also refreshes its context, and attach a listener.
 */
package com.tortetro.sdkcore.account.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tortetro.mobilesdk.AccountStore;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedCleaner;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedPreferenceHelper;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.login.LoginSession;
import com.tortetro.sdkcore.model.ResponseData;
import com.tortetro.sdkcore.open.BindCallbackListener;
import com.tortetro.sdkcore.open.OnGetGiftListener;
import com.tortetro.sdkcore.open.QueryBalanceListener;
import com.tortetro.sdkcore.open.ResetPwdListener;
import com.tortetro.sdkcore.util.BBSLoginUtil;
import com.tortetro.sdkcore.util.AesHexCipher;
import com.tortetro.sdkcore.util.SnailTool;
import com.tortetro.sdkcore.util.SsoUtil;
import com.tortetro.sdkcore.util.SdkLog;
import com.tortetro.sdkcore.util.Md5Util;
import com.tortetro.sdkcore.util.DeviceUtil;
import com.tortetro.sdkcore.util.GbkHexEncoder;
import com.tortetro.sdkcore.util.DeviceInfoUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Final, with a private constructor, so getInstance is the only way to obtain an instance.
 */
public final class LoginManager {
	/**
	 * Handler on the main looper, shared statically; the constructor assigns it, and it carries
	 * the delayed first poll and the removal of timeoutTask.
	 */
	static Handler handler;

	private Activity activity;

	/**
	 * Most callers null-check this before use. Quick and one-key paths report through end(code);
	 * account-login paths report through end(0, code).
	 */
	LoginCallbackListener loginListener;

	/**
	 * Set only through setGiftListener and read only by notifyGiftResult.
	 */
	private OnGetGiftListener giftListener;

	/**
	 * registerSmsReceiver replaces this with a new receiver on every call, and
	 * unregisterSmsReceiver removes only the receiver held here.
	 */
	private SmsReceiver smsReceiver;

	private IntentFilter smsFilter;

	/**
	 * Every preference read and write uses this context, so getInstance, setContext or ssoLogin
	 * must have set it before any getter or setter runs.
	 */
	Context context;

	/**
	 * Device id chosen by generalLogin. After an account login, handleLoginResult saves it as the
	 * uuid, or falls back to getCIMEI when it is empty.
	 */
	private String deviceImei;

	/**
	 * pollRegisterResult sends a request only while this is below 8, and sets it back to 0 once
	 * the limit is reached.
	 */
	int retryCount;

	/**
	 * Raw device id for the one-key flow, set by startOneKeyFlow and quickLogin. oneKeyRegister
	 * refuses to run while it is empty, and handleLoginResult saves it after a quick login.
	 */
	String uuid;

	/**
	 * Encoded form of uuid from GbkHexEncoder.encode. SmsReceiver starts polling only when this is
	 * non-empty.
	 */
	String encodedUuid;

	@SuppressWarnings("deprecation")
	SmsManager smsManager = SmsManager.getDefault();
	private String cachedText;
	/**
	 * Set through addInfoToSession. When it is true and isStoreSDK holds, the next successful
	 * quick login writes the card uuid under o_d_m and clears this flag, so it takes effect once.
	 */
	boolean storeOnLogin;

	/**
	 * Handles the broadcast fired after the registration SMS is sent. It receives nothing until
	 * registerSmsReceiver has registered it.
	 */
	final class SmsReceiver extends BroadcastReceiver {
		private LoginManager owner;

		@Override
		public final void onReceive(Context paramContext, Intent paramIntent) {
			// Only the registration-SMS action is handled; any other action is ignored.
			if ("com.snail.mobile.SEND_REG_SMS".equals(paramIntent.getAction())) {
				SdkLog.debug("TAG", "send sms callback");
				SdkLog.debug("TAG", "result code is " + getResultCode());
				// The timeout is cancelled first so timeoutTask cannot also report end(-15) after
				// a real result. The call goes through the static instance, which is assumed to be
				// this receiver's owner.
				instance.cancelTimeout();
				// getResultCode is the result code set for the sent broadcast; any value other
				// than RESULT_OK ends the flow with -4.
				if (getResultCode() == android.app.Activity.RESULT_OK) { // 短信发送成功
					if (!TextUtils.isEmpty(owner.encodedUuid)) {
						// Waits 1500 ms on the main looper, then gives pollRegisterResult a signed
						// request carrying only the encoded uuid and game id 36.
						handler.postDelayed(new Runnable() {
							public final void run() {
								SignedRequestParams params = new SignedRequestParams();
								params.addParam("uuid", owner.encodedUuid);
								params.addParam("gameId", "36");
								// Every request in this class adds all its parameters before
								// signing, so the signing step always sees the full set.
								params.prepareSignedParams();
								instance.pollRegisterResult(params);
							}
						}, 1500);
					} else {
						// Without an encoded uuid there is nothing to poll with, so the flow ends
						// with -5.
						DeviceInfoUtil.showToast("\u65e0\u6cd5\u83b7\u53d6\u8bbe\u5907\u552f\u4e00\u53f7");
						if (owner.loginListener != null)
							owner.loginListener.end(-5);
					}
				} else {
					DeviceInfoUtil.showToast("\u6ce8\u518c\u77ed\u4fe1\u53d1\u9001\u5931\u8d25");
					if (owner.loginListener != null)
						owner.loginListener.end(-4);
				}
			}
		}

		SmsReceiver() {
			super();
			// Captures the enclosing manager so the callbacks reach its listener and encodedUuid.
			this.owner = LoginManager.this;
		}
	}

	/**
	 * True only for a non-empty argument while the session's expire time is 1. startOneKeyFlow
	 * stores the server's receiveState there, so a receiveState of 1 from the config query makes
	 * this true.
	 */
	static boolean isMobileTypeSupported(String paramString) {
		return (!TextUtils.isEmpty(paramString))
				&& (LoginSession.getInstance().getExpireTime() == 1);
	}

	static boolean isAidValid(String text) {
		return !TextUtils.isEmpty(text);
	}

	/**
	 * Builds the timeout callback, which shows a toast and ends the one-key flow with -15.
	 * cancelTimeout removes it from the handler.
	 */
	private LoginManager() {
		LoginManager owner = this;
		this.timeoutTask = new Runnable() {
			public final void run() {
				DeviceInfoUtil.showToast("\u6ce8\u518c\u77ed\u4fe1\u53d1\u9001\u8d85\u65f6");
				if (owner.loginListener != null)
					owner.loginListener.end(-15);
			}
		};

		// Binding to the main looper makes delayed polls and the timeout run on the UI thread
		// whatever thread created the manager.
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * 标记本次快速登录成功后保存脱机机型
	 */
	final void addInfoToSession(boolean store) {
		this.storeOnLogin = store;
	}

	/**
	 * Response handler for generalLogin. It keeps the typed account, password and fast-register
	 * flag so handleLoginResult can save them once the server accepts the login.
	 */
	final class LoginAsyncHttpListener extends AsyncHttpResponseHandler {
		String account;

		String password;

		boolean fastRegister;

		private LoginManager owner;

		@Override
		public final void onSuccess(int hashCode, Header[] paramArrayOfHeader,
				byte[] paramArrayOfByte) {
			try {

				// The body is decoded as UTF-8. The only checked failure is the charset lookup,
				// which is reported as -7 on the account-login path.
				String loginResult = new String(paramArrayOfByte, "UTF-8");
				owner.handleLoginResult(loginResult, false,
						this.account, this.password, this.fastRegister);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				owner.notifyLoginError("\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e\u5f02\u5e38",
						-7, false);
			}
		}

		@Override
		public final void onFailure(int paramInt,
				Header[] paramArrayOfHeader, byte[] paramArrayOfByte,
				Throwable paramThrowable) {
			// A transport or HTTP failure is reported with the two-argument end(0, -11), the same
			// form as other account-login errors.
			SdkLog.error("TAG", paramThrowable.getMessage(), paramThrowable);

			DeviceInfoUtil.showToast("\u65e0\u6cd5\u8fde\u63a5\u670d\u52a1\u5668");
			// 通知UI 显示登录失败
			if (owner.loginListener != null) {
				owner.loginListener.end(0, -11);
			}
		}

		public LoginAsyncHttpListener(LoginManager paramString,
				String account, String password, boolean fastRegister) {
			this.owner = paramString;
			this.account = account;
			this.password = password;
			this.fastRegister = fastRegister;
		}
	}

	/**
	 * Turns the balance response into listener calls. The listener is invoked without a null
	 * check, so queryBalance needs a non-null one.
	 */
	final class QueryBalanceListenerHandler extends AsyncHttpResponseHandler {
		private QueryBalanceListener listener;

		private LoginManager owner;

		public final void onSuccess(int paramInt,
				Header[] paramArrayOfHeader, byte[] paramArrayOfByte) {
			try {
				String balanceInfo = new String(paramArrayOfByte, "UTF-8");

				SdkLog.debug("TAG", "query balance result is "
						+ balanceInfo);

				JSONObject jsonObject = new JSONObject(balanceInfo);
				int code = jsonObject.getInt("code");
				// Code 0 returns the two item values; for example
				// {"code":0,"item":{"iRabbitCoin":120,"iRabbitTicketValue":30}} gives onResult(0,
				// 120, 30). Any other code reports -1 for both amounts.
				if (code == 0) {
					JSONObject jItem = jsonObject.getJSONObject("item");
					int iRmb = jItem.getInt("iRabbitCoin");
					int iTicket = jItem.getInt("iRabbitTicketValue");
					this.listener.onResult(code, iRmb, iTicket);
				} else if (code == 1008) {
					this.listener.onResult(code, -1, -1);
				} else {
					this.listener.onResult(code, -1, -1);
				}
			} catch (Exception e) {
				SdkLog.error("TAG", "query balance error is "
						+ e.getMessage(), e);
				this.listener.onResult(-7, -1, -1);
			}
		}

		public final void onFailure(int paramInt,
				Header[] paramArrayOfHeader, byte[] paramArrayOfByte,
				Throwable paramThrowable) {
			SdkLog.error("TAG", "query balance error is "
					+ paramThrowable.getMessage(), paramThrowable);
			this.listener.onResult(-16, -1, -1);
		}

		public QueryBalanceListenerHandler(
				LoginManager paramString,
				QueryBalanceListener paramQueryBalanceListener) {
			this.owner = paramString;
			this.listener = paramQueryBalanceListener;
		}
	}

	/**
	 * First step of a password reset. Code 1 with bindState 1 continues to sendResetSmsCode with
	 * the same account and listener; every other outcome reports result(-1).
	 */
	final class QueryPassportMobileListener extends
			AsyncHttpResponseHandler {
		private LoginManager owner;

		String account;

		private ResetPwdListener resetListener;

		public final void onSuccess(int paramInt,
				Header[] paramArrayOfHeader, byte[] paramArrayOfByte) {
			super.onSuccess(paramInt, paramArrayOfHeader, paramArrayOfByte);
			try {
				String str = new String(paramArrayOfByte, "UTF-8");
				SdkLog.debug("TAG", "queryPassPortMobile + is " + str);
				JSONObject jsonObject = new JSONObject(str);
				int code = jsonObject.getInt("code");
				if (code == 1) {
					int bindState = jsonObject.getInt("bindState");
					if (bindState == 1) {
						owner.sendResetSmsCode(this.account,
								this.resetListener);
					} else {
						if (this.resetListener != null)
							this.resetListener.result(-1);
						DeviceInfoUtil.showToast("\u60a8\u7684\u8d26\u53f7\u5c1a\u672a\u7ed1\u5b9a\u624b\u673a\uff01");
					}
				} else {
					// If the message field is missing, getString throws; the catch below still
					// reports -1 and shows its own toast.
					String msg = jsonObject.getString("message");
					if (!TextUtils.isEmpty(msg)) {
						DeviceInfoUtil.showToast(msg);
					}

					if (this.resetListener != null) {
						this.resetListener.result(-1);
					}
				}

			} catch (Exception e) {
				if (this.resetListener != null) {
					this.resetListener.result(-1);
				}
				DeviceInfoUtil.showToast("\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e\u5f02\u5e38");
				SdkLog.error("TAG", e.getMessage(), e.getCause());
			}
		}

		public final void onFailure(int paramInt,
				Header[] paramArrayOfHeader, byte[] paramArrayOfByte,
				Throwable paramThrowable) {
			super.onFailure(paramInt, paramArrayOfHeader, paramArrayOfByte,
					paramThrowable);
			if (this.resetListener != null) {
				this.resetListener.result(-1);
			}
			DeviceInfoUtil.showToast("\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38");
			SdkLog.error("TAG", "queryPassPortMobile error is "
					+ paramThrowable.getMessage(), paramThrowable);
		}

		QueryPassportMobileListener(
				LoginManager paramString,
				String account, ResetPwdListener resetListener) {
			this.owner = paramString;
			this.account = account;
			this.resetListener = resetListener;
		}
	}

	/**
	 * Response handler for changePassword. It keeps the plain new password so
	 * handleChangePasswordResult can store it once the server accepts the change; the manager
	 * argument is not stored, because the inner class reaches its enclosing instance directly.
	 */
	final class PasswordChangeListener extends AsyncHttpResponseHandler {

		String newPassword;

		public final void onSuccess(int paramInt,
				Header[] paramArrayOfHeader, byte[] paramArrayOfByte) {
			try {
				String str = new String(paramArrayOfByte, "UTF-8");
				// Parsing and every outcome code are delegated to handleChangePasswordResult; only
				// a charset failure ends here, with end(0).
				handleChangePasswordResult(str, this.newPassword);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				if (loginListener != null) {
					loginListener.end(0);
				}
			}
		}

		public final void onFailure(int paramInt,
				Header[] paramArrayOfHeader, byte[] paramArrayOfByte,
				Throwable paramThrowable) {
			paramThrowable.printStackTrace();
			DeviceInfoUtil.showToast("\u4fee\u6539\u5bc6\u7801\u5931\u8d25");
			if (loginListener != null) {
				loginListener.end(0);
			}
		}

		public PasswordChangeListener(
				LoginManager paramString,
				String newPassword) {
			this.newPassword = newPassword;
		}
	}

	/**
	 * Response handler for bindEmail. msgcode 1 and 54068 both call forwardTo; every other code,
	 * and any parse error, ends with 0.
	 */
	final class EmailBindingHandler extends AsyncHttpResponseHandler {
		public final void onSuccess(int paramInt,
				Header[] paramArrayOfHeader, byte[] paramArrayOfByte) {
			try {
				String str = new String(paramArrayOfByte, "UTF-8");

				JSONObject jsonObject = new JSONObject(str);
				int stateID = jsonObject.getInt("msgcode");
				// isNull covers both a missing and a JSON-null sessionId, so a reply without one
				// neither throws nor overwrites the stored s_i value.
				if (!jsonObject.isNull("sessionId")) {
					String sessionId = jsonObject.getString("sessionId");
					if (!TextUtils.isEmpty(sessionId))
						setSessionId(sessionId);
				}
				// The session id is saved before the switch, so even a failing msgcode can replace
				// s_i when the reply carries a new id.
				switch (stateID) {
				case 1:
					DeviceInfoUtil.showToast("\u9a8c\u8bc1\u90ae\u4ef6\u5df2\u53d1\u9001");
					forwardTo();
					break;
				case 54068:
					DeviceInfoUtil.showToast(jsonObject.getString("message"));
					forwardTo();
					break;
				default:
					DeviceInfoUtil.showToast("\u7ed1\u5b9a\u90ae\u7bb1\u5931\u8d25.");
					if (loginListener != null) {
						loginListener.end(0);
					}
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
				DeviceInfoUtil.showToast("\u7ed1\u5b9a\u90ae\u7bb1\u5931\u8d25.");

				if (loginListener != null) {
					loginListener.end(0);
				}
			}
		}

		public final void onFailure(int paramInt,
				Header[] paramArrayOfHeader, byte[] paramArrayOfByte,
				Throwable paramThrowable) {
			SdkLog.error("TAG", paramThrowable.getMessage(), paramThrowable);
			DeviceInfoUtil.showToast("\u767b\u5f55\u5931\u8d25");
			// A transport failure uses the account-path form end(0, -11).
			if (LoginManager.this.loginListener != null)
				loginListener.end(0, -11);
		}

		EmailBindingHandler() {

		}
	}

	/**
	 * Creates the instance lazily under the class lock. On every call it also replaces context
	 * with SdkEntry's context when that is non-null, so a later call can change which context the
	 * preference calls use.
	 */
	public static synchronized LoginManager getInstance() {
		if (instance == null)
			instance = new LoginManager();
		if (SdkEntry.getInstance().getContext() != null)
			instance.context = SdkEntry.getInstance().getContext();
		return instance;
	}

	/**
	 * Lets callers test for the instance without creating one or replacing its context.
	 */
	public static synchronized boolean hasInstance() {
		return instance != null;
	}

	/**
	 * The sole instance; SmsReceiver also reaches it directly.
	 */
	static LoginManager instance;

	/**
	 * Built in the constructor; cancelTimeout removes it from handler.
	 */
	Runnable timeoutTask;

	public final void attach(Activity paramActivity, LoginCallbackListener paramLoginCallbackListener) {
		this.activity = paramActivity;
		this.loginListener = paramLoginCallbackListener;
	}

	/**
	 * Copies the joined account, the decrypted password and the fast-register flag into the
	 * intent's extras. The account extra is null when no account segments are stored.
	 */
	private void putLoginExtras(Intent intent) {
		Intent localIntent = intent;
		localIntent.putExtra("com.tortetro.cjg.ACCOUNT", getJoinedAccount());
		localIntent.putExtra("com.tortetro.cjg.password", getPassword());
		localIntent.putExtra("com.tortetro.cjg.ifrg", isFastRegister());
	}

	private void clearListener() {
		this.loginListener = null;
	}

	public final void setActivity(Activity paramActivity) {
		this.activity = paramActivity;
	}

	public final void setContext(Context paramContext) {
		if (this.context != paramContext) {
			this.context = paramContext;
		}
	}

	public final void setLoginListener(LoginCallbackListener paramLoginCallbackListener) {
		this.loginListener = paramLoginCallbackListener;
	}

	/**
	 * True when a_i decrypts to a non-empty string; an absent key reads as "" and gives false.
	 */
	public final boolean hasAid() {
		boolean hasAid = false;
		String aid = getAid();
		if (!TextUtils.isEmpty(aid))
			hasAid = true;
		return hasAid;
	}

	public final boolean hasUuid() {
		boolean hasUuid = false;
		String uuid = getUUID();
		if (!TextUtils.isEmpty(uuid))
			hasUuid = true;
		return hasUuid;
	}

	public final void clearActivity() {
		this.activity = null;
	}

	private void clearActivityAndListener() {
		this.activity = null;
		this.loginListener = null;
	}

	public final Context getContext() {
		return this.context;
	}

	/**
	 * After this, getAid and getUUID return "", and calls that need the encoded uuid stop early.
	 */
	private void clearAidAndUuid() {
		SharedPreferenceHelper.clear(this.context, "a_i");
		SharedPreferenceHelper.clear(this.context, "ca_u");
	}

	/**
	 * Pair each call with unregisterSmsReceiver, because only the receiver from the latest call
	 * can be unregistered.
	 */
	public final void registerSmsReceiver() {
		this.smsFilter = new IntentFilter();
		this.smsFilter.addAction("com.snail.mobile.SEND_REG_SMS");
		this.smsReceiver = new SmsReceiver();
		this.context.registerReceiver(this.smsReceiver, this.smsFilter);
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
	 * that and any other exception is logged and swallowed.
	 */
	public final void unregisterSmsReceiver() {
		SdkLog.debug("TAG", "call unRegSMSReceiver receiver is "
				+ this.smsReceiver + ", context is " + this.context);
		try {
			if ((this.smsReceiver != null) && (this.context != null))
				this.context.unregisterReceiver(this.smsReceiver);
		} catch (Exception e) {
			SdkLog.error("TAG", e.getMessage(), e);
		}
	}

	public final boolean hasAccountInfo() {
		boolean hasAccountInfo = false;
		String account = getJoinedAccount();
		if (!TextUtils.isEmpty(account))
			hasAccountInfo = true;
		return hasAccountInfo;
	}

	public final boolean hasPassword() {
		boolean hasPassword = false;
		String password = getPassword();
		if (!TextUtils.isEmpty(password))
			hasPassword = true;
		return hasPassword;
	}

	/**
	 * The account is stored as three encrypted segments under a_o, a_r and a_t, which
	 * getJoinedAccount joins back together.
	 */
	private void saveAccountHead(String head) {
		// Every stored value is encrypted with the same key constant, so readers must decrypt with
		// that same constant.
		String headHex = AesHexCipher.aesEncryptHex(head, "YOUR_AES_KEY_16B");
		SharedPreferenceHelper.save(this.context, "a_o", headHex);
	}

	private String getAccountHead() {
		String text = SharedPreferenceHelper.read(this.context, "a_o", "");
		if (!TextUtils.isEmpty(text))
			text = AesHexCipher.aesDecryptHex(text, "YOUR_AES_KEY_16B");
		return text;
	}

	public final void saveAid(String paramString) {
		String aid = AesHexCipher.aesEncryptHex(paramString, "YOUR_AES_KEY_16B");
		SharedPreferenceHelper.save(this.context, "a_i", aid);
	}

	public final String getAid() {
		String result = "";
		// An empty stored value skips decryption, so an unset key returns "" instead of passing ""
		// to aesDecryptHex.
		String aid = SharedPreferenceHelper.read(this.context, "a_i", "");
		if (!TextUtils.isEmpty(aid))
			result = AesHexCipher.aesDecryptHex(aid, "YOUR_AES_KEY_16B");
		return result;
	}

	public final void saveUuid(String paramString) {
		String uuid = AesHexCipher.aesEncryptHex(paramString, "YOUR_AES_KEY_16B");
		SharedPreferenceHelper.save(this.context, "ca_u", uuid);
	}

	public final String getUUID() {
		String result = "";
		String uuid = SharedPreferenceHelper.read(this.context, "ca_u", "");
		if (!TextUtils.isEmpty(uuid))
			result = AesHexCipher.aesDecryptHex(uuid, "YOUR_AES_KEY_16B");
		return result;
	}

	/**
	 * handleChangePasswordResult sets this on msgcode 13126, and clearLoginIfFlagged consumes it.
	 */
	private void setLogonStatus(boolean status) {
		SharedPreferenceHelper.save(this.context, "m_h", status);
	}

	private boolean getLogonStatus() {
		return SharedPreferenceHelper.read(this.context, "m_h", false);
	}

	/**
	 * If m_h is set, clears the session data with SharedCleaner and resets the flag, so the
	 * cleanup happens only once per flag.
	 */
	public final void clearLoginIfFlagged() {
		boolean flag = SharedPreferenceHelper.read(this.context,"m_h", false);
		if (flag) {
			new SharedCleaner().clearSession();
			setLogonStatus(false);
		}
	}

	/**
	 * The value is uppercased before encryption, so getPassword returns the uppercase form. A null
	 * argument throws NullPointerException at toUpperCase.
	 */
	public final void savePassword(String paramString) {
		String password = AesHexCipher.aesEncryptHex(paramString.toUpperCase(),
				"YOUR_AES_KEY_16B");
		SharedPreferenceHelper.save(this.context, "n_n_u", password);
	}

	/**
	 * 保存加密后的账号别名
	 */
	private void saveAlias(String nickname) {
		String longinNicknameHex = AesHexCipher.aesEncryptHex(nickname,
				"YOUR_AES_KEY_16B");
		SharedPreferenceHelper.save(context, "alias", longinNicknameHex);
	}

	/**
	 * An empty stored alias is returned as "", and a stored one is returned decrypted.
	 */
	private String getAlias() {
		String result = "";
		String nickname = SharedPreferenceHelper.read(context, "alias", "");
		if (!TextUtils.isEmpty(nickname)) {
			nickname = AesHexCipher.aesDecryptHex(nickname, "YOUR_AES_KEY_16B");
		}
		result = nickname;
		return result;
	}

	/**
	 * Returns the joined account when is_acc_login is true (its default) or no alias is stored,
	 * and the alias otherwise. For example, after a login by alias "abc", handleLoginResult stores
	 * is_acc_login false, so this returns "abc".
	 */
	public final String getLoginAccount() {
		if (SharedPreferenceHelper.read(context, "is_acc_login", true) || TextUtils.isEmpty(getAlias())) {
			return getJoinedAccount();
		}
		return getAlias();
	}

	/**
	 * 保存是否是账号登录
	 */
	private void setAccountLogin(boolean isLogin) {
		SharedPreferenceHelper.save(context, "is_acc_login", isLogin);
	}

	private boolean isAccountLogin() {
		// 账号登录存入 true
		return SharedPreferenceHelper.read(context, "is_acc_login", true);
	}

	public final String getPassword() {
		String result = "";
		String password = SharedPreferenceHelper.read(this.context, "n_n_u", "");

		if (!TextUtils.isEmpty(password)) {
			result = AesHexCipher.aesDecryptHex(password, "YOUR_AES_KEY_16B");
		}

		return result;
	}

	/**
	 * Written by handleLoginResult after a successful login and read back by
	 * loginWithStoredAccount.
	 */
	public final void setFastRegister(boolean ifRigister) {
		SharedPreferenceHelper.save(this.context, "i_f_r_r", ifRigister);
	}

	public final boolean isFastRegister() {
		return SharedPreferenceHelper.read(this.context, "i_f_r_r", false);
	}

	/**
	 * Splits the account into head, middle and tail, saves the three segments, and stores a masked
	 * form under p_n.
	 */
	public final void saveAccount(String paramString) {
		String account = paramString;
		String head = null, middle = null, tail = null;

		// 处理名称的中间字符
		if (account.length() == 3) {
			head = account.substring(0, 1);
			tail = account.substring(2, 3);
			middle = account.substring(1, 2);
			account = head + "*" + tail;
		} else if (account.length() > 3) {
			// Even length: the middle is the central two characters. For "abcdefgh" (length 8) the
			// bounds are (8-2)/2=3 and (8+2)/2=5, giving "abc", "de" and "fgh", masked as
			// "abc***fgh".
			if (account.length() % 2 == 0) {
				head = account.substring(0, (account.length() - 2) / 2);
				tail = account
						.substring((account.length() + 2) / 2, account.length());
				middle = account.substring((account.length() - 2) / 2,
						(account.length() + 2) / 2);
				account = head + "***" + tail;
			} else if (account.length() % 2 == 1) {
				head = account.substring(0, (account.length() - 3) / 2);
				tail = account
						.substring((account.length() + 3) / 2, account.length());
				middle = account.substring((account.length() - 3) / 2,
						(account.length() + 3) / 2);
				account = head + "***" + tail;
			}
		}
		// Segments are saved only when all three are non-empty, which means only for length 3 or
		// more. Shorter accounts leave any earlier segments in place and are stored unmasked under
		// p_n.
		if (!TextUtils.isEmpty(head) && !TextUtils.isEmpty(middle)
				&& !TextUtils.isEmpty(tail)) {
			saveAccountHead(head);
			saveAccountMiddle(middle);
			saveAccountTail(tail);
		}
		// p_n keeps only the masked form, which getAccount returns; only getJoinedAccount rebuilds
		// the full name.
		String _account = AesHexCipher.aesEncryptHex(account, "YOUR_AES_KEY_16B");
		SharedPreferenceHelper.save(this.context, "p_n", _account);
	}

	/**
	 * 保存账号的三段并返回中间打码后的账号
	 */
	private String maskAccount(String paramString) {
		String account = paramString;
		String head = null, middle = null, tail = null;

		if (account.length() == 3) {
			head = account.substring(0, 1);
			tail = account.substring(2, 3);
			middle = account.substring(1, 2);
			account = head + "*" + tail;
		} else if (account.length() > 3) {
			if (account.length() % 2 == 0) {
				head = account.substring(0, (account.length() - 2) / 2);
				tail = account
						.substring((account.length() + 2) / 2, account.length());
				middle = account.substring((account.length() - 2) / 2,
						(account.length() + 2) / 2);
				account = head + "***" + tail;
			} else if (account.length() % 2 == 1) {
				head = account.substring(0, (account.length() - 3) / 2);
				tail = account
						.substring((account.length() + 3) / 2, account.length());
				middle = account.substring((account.length() - 3) / 2,
						(account.length() + 3) / 2);
				account = head + "***" + tail;
			}
		}
		if (!TextUtils.isEmpty(head) && !TextUtils.isEmpty(middle)
				&& !TextUtils.isEmpty(tail)) {
			saveAccountHead(head);
			saveAccountMiddle(middle);
			saveAccountTail(tail);
		}
		return account;
	}

	/**
	 * The record is keyed by the lowercased account, so getAccountRecord and removeAccountRecord
	 * find it whatever the case. An empty account is ignored.
	 */
	public final void saveAccountRecord(String account, String password) {
		if (!TextUtils.isEmpty(account)) {
			String tempAcount = account;
			tempAcount = tempAcount.toLowerCase();
			AccountStore.getInstance(this.context).putValue(this.context, tempAcount, password, false);
		}
	}

	public final String getAccountRecord(String account) {
		String password = "";
		String tempAcount = account;
		// Lowercasing happens before the empty check, so a null account throws
		// NullPointerException; an empty one returns "".
		tempAcount = tempAcount.toLowerCase();
		if (!TextUtils.isEmpty(tempAcount)) {
			password = AccountStore.getInstance(this.context).getValue(tempAcount);
		}
		return password;
	}

	public final List<ResponseData> getAccountRecords() {
		return AccountStore.getInstance(this.context).getAccounts();
	}

	/**
	 * Uses the same lowercase key as saveAccountRecord.
	 */
	public final void removeAccountRecord(String account) {
		if (!TextUtils.isEmpty(account)) {
			String tempAcount = account;
			tempAcount = tempAcount.toLowerCase();
			AccountStore.getInstance(this.context).saveValue(this.context, tempAcount);
		} 
	}

	/**
	 * Returns the masked account from p_n. If decryption throws, the exception is logged and the
	 * still-encrypted hex string is returned.
	 */
	public final String getAccount() {
		String accountHex = SharedPreferenceHelper.read(this.context, "p_n", "");

		try {
			if (!TextUtils.isEmpty(accountHex))
				accountHex = AesHexCipher.aesDecryptHex(accountHex,
						"YOUR_AES_KEY_16B");
		} catch (Exception e) {
			SdkLog.error("TAG", e.getMessage(), e);
		}
		return accountHex;
	}

	private void saveAccountMiddle(String middle) {
		String middleText = AesHexCipher.aesEncryptHex(middle,
				"YOUR_AES_KEY_16B");
		SharedPreferenceHelper.save(this.context, "a_r", middleText);
	}

	private String getAccountMiddle() {
		String text = SharedPreferenceHelper.read(this.context, "a_r",
				"");
		if (!TextUtils.isEmpty(text))
			text = AesHexCipher.aesDecryptHex(text, "YOUR_AES_KEY_16B");
		return text;
	}

	private void saveAccountTail(String tail) {
		String tailText = AesHexCipher.aesEncryptHex(tail,
				"YOUR_AES_KEY_16B");
		SharedPreferenceHelper.save(this.context, "a_t", tailText);
	}

	private String getAccountTail() {
		String text = SharedPreferenceHelper.read(this.context, "a_t",
				"");
		if (!TextUtils.isEmpty(text))
			text = AesHexCipher.aesDecryptHex(text, "YOUR_AES_KEY_16B");
		return text;
	}

	/**
	 * Decrypts the three segments; despite their names, these variables hold plain text after
	 * decryption. For example, "abc", "de" and "fgh" join to "abcdefgh".
	 */
	public final String getJoinedAccount() {
		String account = null;

		String headHex = SharedPreferenceHelper.read(this.context, "a_o", "");
		if (!TextUtils.isEmpty(headHex)) {
			headHex = AesHexCipher.aesDecryptHex(headHex, "YOUR_AES_KEY_16B");
		}

		String middleHex = SharedPreferenceHelper.read(this.context, "a_r", "");
		if (!TextUtils.isEmpty(middleHex)) {
			middleHex = AesHexCipher.aesDecryptHex(middleHex, "YOUR_AES_KEY_16B");
		}

		String tailHex = SharedPreferenceHelper.read(this.context, "a_t", "");
		if (!TextUtils.isEmpty(tailHex)) {
			tailHex = AesHexCipher.aesDecryptHex(tailHex, "YOUR_AES_KEY_16B");
		}

		// Returns null only when all three segments are empty.
		if ((!TextUtils.isEmpty(headHex))
				|| (!TextUtils.isEmpty(middleHex))
				|| (!TextUtils.isEmpty(tailHex)))
			account = headHex + middleHex + tailHex;

		return account;
	}

	/**
	 * This s_i session is what bindEmail, queryBalance and hasCompleteLoginInfo read.
	 */
	public final void setSessionId(String sessionId) {
		String sessionHex = AesHexCipher.aesEncryptHex(sessionId,
				"YOUR_AES_KEY_16B");
		SharedPreferenceHelper.save(this.context, "s_i", sessionHex);
	}

	public final String getSessionId() {
		String result = "";
		String sessionId = SharedPreferenceHelper.read(this.context, "s_i", "");
		if (!TextUtils.isEmpty(sessionId)) {
			result = AesHexCipher.aesDecryptHex(sessionId, "YOUR_AES_KEY_16B");
		}
		return result;
	}

	/**
	 * The sso_s_i session is sent by the binding and password-change calls. Their replies
	 * overwrite it whenever they carry a non-empty sessionId.
	 */
	public final void setSsoSessionId(String sdkSessionId) {
		String sdkSessionId_hex = AesHexCipher.aesEncryptHex(sdkSessionId,
				"YOUR_AES_KEY_16B");
		SharedPreferenceHelper.save(this.context, "sso_s_i",
				sdkSessionId_hex);
	}

	public final void setRememberedSession(String paramString) {
		String session = AesHexCipher.aesEncryptHex(paramString,
				"YOUR_AES_KEY_16B");
		SharedPreferenceHelper.save(this.context, "r_o_s", session);
	}

	public final String getRememberedSession() {
		String session = SharedPreferenceHelper.read(this.context, "r_o_s", "");
		if (!TextUtils.isEmpty(session)) {
			session = AesHexCipher.aesDecryptHex(session, "YOUR_AES_KEY_16B");
		}
		return session;
	}

	public final void setRememberedUser(String uid) {
		String uidHex = AesHexCipher.aesEncryptHex(uid, "YOUR_AES_KEY_16B");
		SharedPreferenceHelper.save(this.context, "r_a_u", uidHex);
	}

	public final String getRememberedUser() {
		String uid = SharedPreferenceHelper.read(this.context, "r_a_u", "");
		if (!TextUtils.isEmpty(uid))
			uid = AesHexCipher.aesDecryptHex(uid, "YOUR_AES_KEY_16B");
		return uid;
	}

	public final void setUserId(String userId) {
		String userIdHex = AesHexCipher.aesEncryptHex(userId,
				"YOUR_AES_KEY_16B");
		SharedPreferenceHelper.save(this.context, "u_d", userIdHex);
	}

	public final String getUserId() {
		String userId = SharedPreferenceHelper.read(this.context, "u_d", "");
		if (!TextUtils.isEmpty(userId))
			userId = AesHexCipher.aesDecryptHex(userId, "YOUR_AES_KEY_16B");
		return userId;
	}

	public final void setNickName(String nickName) {
		String nickNameHex = AesHexCipher.aesEncryptHex(nickName,
				"YOUR_AES_KEY_16B");
		SharedPreferenceHelper.save(this.context, "n_n", nickNameHex);
	}

	public final String getNickName() {
		String nickName = SharedPreferenceHelper.read(this.context, "n_n", "");
		if (!TextUtils.isEmpty(nickName))
			nickName = AesHexCipher.aesDecryptHex(nickName, "YOUR_AES_KEY_16B");
		return nickName;
	}

	public final void setPhone(String hex) {
		String phone = AesHexCipher.aesEncryptHex(hex, "YOUR_AES_KEY_16B");
		SharedPreferenceHelper.save(this.context, "c_p", phone);
	}

	private String getPhone() {
		String phone = SharedPreferenceHelper.read(this.context, "c_p", "");
		if (!TextUtils.isEmpty(phone))
			phone = AesHexCipher.aesDecryptHex(phone, "YOUR_AES_KEY_16B");
		return phone;
	}

	/**
	 * Returns "" when no uuid is stored, and every caller then treats the device id as missing and
	 * stops.
	 */
	private String getEncodedUuid() {
		String encodedUuid = "";
		String uuid = getUUID();

		if (TextUtils.isEmpty(uuid))
			encodedUuid = "";
		else {
			encodedUuid = GbkHexEncoder.encode(uuid);
		}
		return encodedUuid;
	}

	/**
	 * Prefers the integer media_id from the app's manifest meta-data, defaulting to the stored
	 * c_channelid ("0" when absent); 128 is PackageManager.GET_META_DATA. For example, with
	 * channel "12" and no media_id, the result is "12".
	 */
	public final String getMediaId() {
		String channelID = SharedPreferenceHelper.read(this.context,
				"c_channelid", "0");
		String mediaID;

		try {
			ApplicationInfo applicationInfo = this.context.getPackageManager()
					.getApplicationInfo(this.context.getPackageName(), 128);
			if (applicationInfo.metaData != null) {
				int mediaID_metaData = applicationInfo.metaData
						.getInt("media_id", Integer.parseInt(channelID));
				mediaID = new StringBuilder(String.valueOf(mediaID_metaData))
						.toString();
				if (!TextUtils.isEmpty(mediaID)) {
					SdkLog.debug("TAG", "getMediaID is meta_data: " + mediaID);
					return mediaID;
				}
			}
		} catch (Exception e) {
			SdkLog.error("TAG", e.getMessage(), e);
		}
		SdkLog.debug("TAG", "getMediaID is channelID: " + channelID);
		return channelID;
	}

	/**
	 * Asks whether the account has a verified mobile. The callback gets 2 and the number when
	 * isMobileAuthed is "1", 3 when it is not, 7 for session problems, and 8 for errors or a
	 * missing uuid.
	 */
	public final void getBindMobileNum(final BindCallbackListener callback) {
		String uuid = getEncodedUuid();
		if (!TextUtils.isEmpty(uuid)) {
			AsyncHttpClient client = new AsyncHttpClient();
			SignedRequestParams params = new SignedRequestParams();
			params.addParam("sessionId", GbkHexEncoder.encode(getSsoSessionId()));
			params.addParam("uuid", uuid);
			params.addParam("aid", getAid());
			params.addParam("gameId", "36");
			params.prepareSignedParams();

			SdkLog.debug("TAG", "getBindMobileNum data is "
					+ params.toString());
			client.get("http://m.api.example/passport/login/getValidateInfo.do", params,
					new AsyncHttpResponseHandler() {
						public final void onSuccess(int hashCode,
								Header[] paramArrayOfHeader,
								byte[] paramArrayOfByte) {
							super.onSuccess(hashCode, paramArrayOfHeader,
									paramArrayOfByte);
							try {
								String str = new String(paramArrayOfByte,
										"UTF-8");
								SdkLog.debug("TAG",
										"getBindMobileNum result is " + str);

								JSONObject jsonObject = new JSONObject(str);
								// A reply without sessionId throws and reports 8. A non-empty one
								// replaces the stored sso session before msgcode is examined.
								String sessionId = jsonObject
										.getString("sessionId");
								if (!TextUtils.isEmpty(sessionId)) {
									setSsoSessionId(sessionId);
								}
								int stateID = jsonObject.getInt("msgcode");
								switch (stateID) {
								case 1:
									// Success with an empty session id is treated as a session
									// problem and reports 7.
									if (!TextUtils.isEmpty(sessionId)) {
										JSONObject jsonInfo = jsonObject
												.getJSONObject("info");
										String bindState = jsonInfo
												.getString("isMobileAuthed");
										if ((TextUtils
												.isEmpty(bindState))
												|| (!"1"
														.equals(bindState))) {
											callback.onResult(3);
											return;
										} else {
											String mobile = jsonInfo
													.getString("mobile");
											callback.onResult(2, new StringBuilder(
													String.valueOf(mobile))
													.toString());
										}
									} else {
										callback.onResult(7);
										DeviceInfoUtil.showToast("\u767b\u5f55\u5b58\u5728\u5f02\u5e381");
										return;
									}
									break;
								case 13126:
									callback.onResult(7);
									DeviceInfoUtil.showToast("\u767b\u5f55\u72b6\u6001\u5df2\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
									break;
								default:
									callback.onResult(7);
									DeviceInfoUtil.showToast("\u767b\u5f55\u72b6\u6001\u5b58\u5728\u5f02\u5e383");
									break;
								}
							} catch (Exception e) {
								SdkLog.error("TAG", e.getMessage(), e);
								callback.onResult(8);
							}
						}

						public final void onFailure(int paramInt,
								Header[] paramArrayOfHeader,
								byte[] paramArrayOfByte,
								Throwable paramThrowable) {
							super.onFailure(paramInt, paramArrayOfHeader,
									paramArrayOfByte, paramThrowable);
							SdkLog.error("TAG", paramThrowable.getMessage(),
									paramThrowable);
							callback.onResult(8);
							DeviceInfoUtil.showToast("\u8bbf\u95ee\u5931\u8d25");
						}
					});
		} else {
			callback.onResult(8);
		}
	}

	/**
	 * Starts an activity for result with request code 10037, but only if at least one activity
	 * resolves for the action and category, and returns whether it did.
	 */
	private static boolean tryLaunchLoginActivity(Activity activity) {
		boolean result = false;
		Intent intent = new Intent();
		intent.setAction("com.tortetro.cjg.action.LAUNCH_ACTION");
		intent.addCategory("com.tortetro.cjg.category.TO_LOGIN");

		List<ResolveInfo> resolveInfoList = activity.getPackageManager()
				.queryIntentActivities(intent, 0);
		if (resolveInfoList.size() > 0) {
			activity.startActivityForResult(intent, 10037);
			result = true;
		}
		return result;
	}

	/**
	 * handleLoginResult also writes o_d_m directly after a quick login and clears it after an
	 * account login when isStoreSDK holds.
	 */
	private void setDeviceMark(String id) {
		String hex = AesHexCipher.aesEncryptHex(id, "YOUR_AES_KEY_16B");
		SharedPreferenceHelper.save(this.context, "o_d_m", hex);
	}

	private String getDeviceMark() {
		String typeId = SharedPreferenceHelper.read(this.context, "o_d_m", "");
		if (!TextUtils.isEmpty(typeId))
			typeId = AesHexCipher.aesDecryptHex(typeId, "YOUR_AES_KEY_16B");
		return typeId;
	}

	private void clearDeviceMark() {
		SharedPreferenceHelper.clear(this.context, "o_d_m");
	}

	public final void setGiftListener(OnGetGiftListener giftListener) {
		this.giftListener = giftListener;
	}

	/**
	 * True only when all five stored values are non-empty. The account checked here is the masked
	 * p_n value, not the joined one.
	 */
	public final boolean hasCompleteLoginInfo() {
		String ssoSessionId = getSsoSessionId();
		String aid = getAid();
		String account = getAccount();
		String session = getSessionId();
		String userId = getUserId();

		return !TextUtils.isEmpty(ssoSessionId) && !TextUtils.isEmpty(aid)
				&& !TextUtils.isEmpty(account) && !TextUtils.isEmpty(session)
				&& !TextUtils.isEmpty(userId);
	}

	public final void forwardTo() {
		if (this.loginListener != null)
			this.loginListener.forwardTo();
	}

	private String getSsoSessionId() {
		String result = "";
		String sessionId = SharedPreferenceHelper.read(this.context,
				"sso_s_i", "");
		if (!TextUtils.isEmpty(sessionId)) {
			result = AesHexCipher.aesDecryptHex(sessionId,
					"YOUR_AES_KEY_16B");
		}
		return result;
	}

	/**
	 * Applies a change-password reply. Every outcome ends in either forwardTo or end(...) on the
	 * listener, and a JSON error ends with 0.
	 */
	private void handleChangePasswordResult(String result, String newPassword) {
		SdkLog.debug("TAG", "ChangePwd result is " + result);
		try {
			JSONObject jsonObject = new JSONObject(result);
			int stateID = jsonObject.getInt("msgcode");
			// On success the new password, the sso session and the account record for
			// getLoginAccount are all updated before the server message is shown.
			if (stateID == 1) {
				String sessionId = jsonObject.getString("sessionId");

				savePassword(newPassword);
				setSsoSessionId(sessionId);

				saveAccountRecord(getLoginAccount(), newPassword);

				DeviceInfoUtil.showToast(jsonObject.getString("message"));
				if (loginListener != null)
					loginListener.forwardTo();
			} else {
				switch (stateID) {
				// With a new session id, 13107 keeps that session and passes 13107 to the
				// listener; without one, it logs out through SdkServerUtil and ends with 0.
				case 13107: {
					String tmpSdkSessionId = jsonObject.getString("sessionId");
					if (!TextUtils.isEmpty(tmpSdkSessionId)) {
						setSsoSessionId(tmpSdkSessionId);
						if (loginListener != null)
							loginListener.end(13107);
					} else {
						SdkServerUtil.logout(context);
						if (loginListener != null) {
							loginListener.end(0);
						}
					}
					DeviceInfoUtil.showToast(jsonObject.getString("message"));
					break;
				}
				case 13126:
					DeviceInfoUtil.showToast("\u60a8\u5f53\u524d\u7684\u767b\u5f55\u72b6\u6001\u65e0\u6cd5\u4fee\u6539\u5bc6\u7801\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
					// Setting m_h makes the next clearLoginIfFlagged call clear the session.
					setLogonStatus(true);
					if (loginListener != null)
						loginListener.end(0);
					break;
				default:
					DeviceInfoUtil.showToast(jsonObject.getString("message"));
					if (loginListener != null)
						loginListener.end(0);
					break;
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (loginListener != null){
				loginListener.end(0);
			}
		}
	}

	/**
	 * Shared by generalLogin (isQuickLogin false, with the typed account) and quickLogin (true,
	 * with empty account and password). Only msgcode 1 with a non-empty sessionId saves anything.
	 * Every other outcome clears the session and reports an error code through notifyLoginError.
	 */
	private void handleLoginResult(String result, boolean isQuickLogin,
			String account, String password, boolean fastRegister) {

		SdkLog.debug("TAG", "login result is " + result);
		String code_msg_account_sessionId = "";
		String code_msg_account_Aid = "";
		String code_msg_account_accountName = "";
		String code_msg_account_extra_nickName = "";

		try {
			JSONObject jsonObject = new JSONObject(result);
			int code_msg = jsonObject.getInt("msgcode");
			switch (code_msg) {
			case 1:
				// A missing sessionId, aid, account or alias field throws JSONException, which is
				// reported as -7.
				code_msg_account_sessionId = jsonObject.getString("sessionId");
				if (!TextUtils.isEmpty(code_msg_account_sessionId)) {
					code_msg_account_Aid = jsonObject.getString("aid");
					code_msg_account_accountName = jsonObject.getString("account");
					code_msg_account_extra_nickName = jsonObject.getString("alias");

					// 保存账号别名
					String aliasHex = AesHexCipher.aesEncryptHex(
							code_msg_account_extra_nickName,
							"YOUR_AES_KEY_16B");
					SharedPreferenceHelper.save(this.context, "alias", aliasHex);

					// The segments and masked name come from the server's account name, not from
					// what the user typed.
					saveAccount(code_msg_account_accountName);

					// The record is keyed by the typed account, else the alias, else the server's
					// account name. A quick login passes "", so its record is keyed by the alias
					// when one exists.
					if (!TextUtils.isEmpty(account)) {
						saveAccountRecord(account, password);
					} else if (!TextUtils
							.isEmpty(code_msg_account_extra_nickName)) {
						saveAccountRecord(code_msg_account_extra_nickName, password);
					} else {
						saveAccountRecord(code_msg_account_accountName, password);
					}

					saveAid(code_msg_account_Aid);

					// The password is saved only when it is non-empty and the typed account equals
					// the account name or alias, ignoring case. For example, typing "Alice" for
					// account "alice" saves it.
					if ((account.equalsIgnoreCase(code_msg_account_accountName))
							|| (account
									.equalsIgnoreCase(code_msg_account_extra_nickName))) {
						if (!TextUtils.isEmpty(password)) {
							savePassword(password);
						}
					}

					// is_acc_login is true only when the typed account matches the account name. A
					// login by alias stores false, which makes getLoginAccount return the alias.
					if (account
							.equalsIgnoreCase(code_msg_account_accountName)) {
						SharedPreferenceHelper.save(this.context, "is_acc_login", true);
					} else {
						SharedPreferenceHelper.save(this.context, "is_acc_login", false);
					}
					setFastRegister(fastRegister);
					// o_k records whether this was a quick login, and i_em whether the typed
					// account passes the email check.
					SharedPreferenceHelper.save(this.context, "o_k",
							isQuickLogin);
					if (SnailTool.isValidEmail(account)) {
						SharedPreferenceHelper.save(this.context, "i_em", true);
					} else {
						SharedPreferenceHelper.save(this.context, "i_em", false);
					}

					// A quick login saves the one-key uuid, or the card uuid when it is empty. An
					// account login saves deviceImei from generalLogin, or getCIMEI when that is
					// empty.
					if (isQuickLogin) {
						if (!TextUtils.isEmpty(uuid)) {
							saveUuid(uuid);
						} else {
							saveUuid(DeviceUtil.getUuidFromCard(this.context));
						}
						if ((DeviceInfoUtil.isStoreSDK()) && (storeOnLogin)) {
							String hex = DeviceUtil.getUuidFromCard(this.context);
							hex = AesHexCipher.aesEncryptHex(hex,
									"YOUR_AES_KEY_16B");
							SharedPreferenceHelper.save(this.context, "o_d_m", hex);
							storeOnLogin = false;
						}
					} else {
						if (!TextUtils.isEmpty(deviceImei)) {
							saveUuid(deviceImei);
						} else {
							saveUuid(DeviceInfoUtil.getCIMEI(this.context));
						}
						if (DeviceInfoUtil.isStoreSDK()) {
							SharedPreferenceHelper.clear(this.context, "o_d_m");
						}
					}
					// Completion is handed to SdkServerUtil.login along with the listener, so this
					// method does not itself report success.
					SdkServerUtil.login(this.context,
							code_msg_account_accountName, code_msg_account_Aid,
							SdkEntry.getInstance().getAppId(), code_msg_account_sessionId,
							this.loginListener);

				} else {
					// A success code without a session id is a failure: the session, a_i and ca_u
					// are cleared and -11 is reported.
					new SharedCleaner().clearSession();
					SharedPreferenceHelper.clear(this.context, "a_i");
					SharedPreferenceHelper.clear(this.context, "ca_u");
					notifyLoginError("\u767b\u5f55\u5931\u8d25", -11, isQuickLogin);
				}
				break;
			// Server codes map to listener codes as follows: 13104 to -14, 13105 to -13, 13106 to
			// -12, 13108 to -19, and anything else to -11. Each clears the session first.
			case 13104:
				new SharedCleaner().clearSession();

				notifyLoginError("\u5bc6\u7801\u4e0d\u6b63\u786e", -14, isQuickLogin);
				break;
			case 13105:
				new SharedCleaner().clearSession();
				notifyLoginError("\u8d26\u53f7\u88ab\u9501\u5b9a", -13, isQuickLogin);
				break;
			case 13106:
				new SharedCleaner().clearSession();
				notifyLoginError("\u8d26\u53f7\u5df2\u51bb\u7ed3", -12, isQuickLogin);
				break;
			case 13108:
				new SharedCleaner().clearSession();
				notifyLoginError("\u5feb\u901f\u767b\u5f55\u72b6\u6001\u5df2\u8fc7\u671f\uff0c\u8bf7\u4e8e\u8d26\u53f7\u767b\u5f55\u540e\u518d\u4f7f\u7528", -19, isQuickLogin);
				break;
			default:
				new SharedCleaner().clearSession();
				notifyLoginError("\u767b\u5f55\u5931\u8d25", -11, isQuickLogin);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			notifyLoginError("\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e\u5f02\u5e38", -7, isQuickLogin);
		}
	}

	/**
	 * A quick login reports through end(code); an account login reports through end(0, code). For
	 * example, a wrong password on generalLogin gives end(0, -14).
	 */
	private void notifyLoginError(String message, int errorCode, boolean qucikLogin) {
		int loginError = errorCode;
		DeviceInfoUtil.showToast(message);
		if (qucikLogin) {
			if (this.loginListener != null)
				this.loginListener.end(loginError);
			return;
		}
		if (this.loginListener != null)
			this.loginListener.end(0, loginError);
	}

	/**
	 * Stores the raw and encoded uuid, then queries the one-key config. Failures report -7 for
	 * empty data or a parse error, -8 for any other msgcode, and -9 for a network failure.
	 */
	public final void startOneKeyFlow(String uuid) {
		this.uuid = uuid;
		this.encodedUuid = GbkHexEncoder.encode(uuid);
		AsyncHttpClient client = new AsyncHttpClient();
		SignedRequestParams params = new SignedRequestParams();
		params.addParam("gameId", "36");
		params.prepareSignedParams();
		client.post("http://m.api.example/passport/queryConfig.do", params,
				new AsyncHttpResponseHandler() {
					public final void onSuccess(int paramInt,
							Header[] paramArrayOfHeader,
							byte[] paramArrayOfByte) {
						try {
							String str = new String(paramArrayOfByte, "UTF-8");

							SdkLog.debug("TAG",
									"queryState result is " + str);

							JSONObject jsonObject = new JSONObject(str);
							int stateID = jsonObject.getInt("msgcode");
							switch (stateID) {
							case 1:
								JSONArray array = jsonObject.getJSONArray("data");
								if (array.length() > 0) {
									JSONObject jItem = array.getJSONObject(0);
									boolean needSend = jItem
											.getBoolean("sendSms");
									// Only when the server does not require an SMS and an aid is
									// already stored does the flow skip straight to quickLogin; a
									// stored aid with sendSms true still takes the SMS path.
									if (!needSend && LoginManager.this.hasAid()) {
										SdkLog.debug("TAG",
												"begin to one key login");
										LoginManager.this.quickLogin(
												LoginManager.this.getAid(),
												LoginManager.this.uuid);
									} else {
										int sendState = jItem
												.getInt("sendState");
										int receiveState = jItem
												.getInt("receiveState");
										String targetNumber = jItem
												.getString("targetNumber");

										LoginSession mAccountModel = LoginSession
												.getInstance();
										// The LoginSession setters are reused as storage: expire
										// time holds receiveState (read by isMobileTypeSupported),
										// login type holds sendState, and session id holds
										// targetNumber.
										mAccountModel.setExpireTime(receiveState);
										mAccountModel.setLoginType(sendState);
										mAccountModel.setSessionId(targetNumber);

										SdkLog.debug("TAG",
												"begin to send sms");
										// The SMS is sent only when sendState is 1; otherwise the
										// flow ends with -6.
										if (sendState == 1) {
											LoginManager.this
													.confirmAndSendSms();
										} else {
											DeviceInfoUtil.showToast("\u4e0a\u884c\u901a\u9053\u5df2\u5173\u95ed");
											if (LoginManager.this.loginListener != null)
												LoginManager.this.loginListener
														.end(-6);
										}
									}
								} else {
									DeviceInfoUtil.showToast("\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e\u5f02\u5e38");
									if (LoginManager.this.loginListener != null)
										LoginManager.this.loginListener.end(-7);
								}
								break;
							default:
								DeviceInfoUtil.showToast("\u64cd\u4f5c\u5931\u8d25");
								if (LoginManager.this.loginListener != null)
									LoginManager.this.loginListener.end(-8);
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
							DeviceInfoUtil.showToast("\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e\u5f02\u5e38");
							if (LoginManager.this.loginListener != null)
								LoginManager.this.loginListener.end(-7);
						}
					}

					public final void onFailure(int paramInt,
							Header[] paramArrayOfHeader,
							byte[] paramArrayOfByte, Throwable paramThrowable) {
						paramThrowable.printStackTrace();
						DeviceInfoUtil.showToast("\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38");
						if (LoginManager.this.loginListener != null)
							LoginManager.this.loginListener.end(-9);
					}
				});
	}

	/**
	 * SmsSendTask runs on a new background thread, so this returns at once.
	 */
	public final void sendRegisterSms() {
		Thread thread = new Thread(new SmsSendTask(this));
		thread.start();
	}

	/**
	 * Needs activity to be set. The string resource snail_isonekeyDialog is read as an integer: 1
	 * shows a confirmation dialog, any other number sends at once, and a non-numeric value throws
	 * NumberFormatException.
	 */
	public final void confirmAndSendSms() {
		int reVal2 = 1;
		int isOneKeyDialog = Integer.parseInt(activity.getResources()
				.getString(
						DeviceInfoUtil.getResId(activity, "snail_isonekeyDialog",
								"string")));
		SdkLog.debug("TAG", "状态码：" + isOneKeyDialog);
		if (isOneKeyDialog == reVal2) {
			final AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
			dialog.setTitle(
					DeviceInfoUtil.getResId(activity, "snail_dialogTitle_txing",
							"string"))
					.setMessage(
							DeviceInfoUtil.getResId(activity, "snail_sendmsg_notice",
									"string")).create();

			dialog.setPositiveButton(activity.getResources().getString(
					android.R.string.ok), new DialogInterface.OnClickListener() {
				public final void onClick(DialogInterface dialog, int which) {
					sendRegisterSms();
				}
			});
			dialog.setNegativeButton(activity.getResources().getString(
					android.R.string.no), new DialogInterface.OnClickListener() {
				// Declining the dialog ends the flow with -2, and no SMS is sent.
				public final void onClick(DialogInterface dialog, int which) {
					if (loginListener != null)
						loginListener.end(-2);
				}
			});
			dialog.show();
		} else {
			sendRegisterSms();
		}
	}

	public final void cancelTimeout() {
		handler.removeCallbacks(this.timeoutTask);
	}

	/**
	 * Each attempt posts the same signed params and gives them, with this manager, to
	 * QuickLoginHandler. At 8 attempts the counter is reset and the flow ends with -10.
	 */
	public final void pollRegisterResult(SignedRequestParams params) {
		if (retryCount < 8) {
			AsyncHttpClient client = new AsyncHttpClient();
			SdkLog.debug("TAG", "loopForResponse data is " + params.toString());
			client.post("http://m.api.example/passport/queryMobilePreRegisterInfo.do", params,
					new QuickLoginHandler(this, params));
		} else {
			retryCount = 0;
			DeviceInfoUtil.showToast("\u5feb\u901f\u6ce8\u518c\u5931\u8d25");
			if (loginListener != null){
				loginListener.end(-10);
			}
		}
	}

	/**
	 * Requires uuid to have been set by startOneKeyFlow or quickLogin; with no uuid the flow ends
	 * with -5.
	 */
	public final void oneKeyRegister(String account, String password) {
		if (TextUtils.isEmpty(uuid)) {
			DeviceInfoUtil.showToast("\u65e0\u6cd5\u83b7\u53d6\u8bbe\u5907\u552f\u4e00\u53f7");
			if (this.loginListener != null)
				this.loginListener.end(-5);
			return;
		}

		int gameId = SdkEntry.getInstance().getGameId();
		// A game id of 0 from SdkEntry falls back to 36.
		gameId = gameId == 0 ? 36 : gameId;

		SdkLog.debug("TAG", "general register gameid is " + gameId);

		AsyncHttpClient client = new AsyncHttpClient();
		SignedRequestParams params = new SignedRequestParams();

		params.addParam("userName", GbkHexEncoder.encode(account));
		params.addParam("pwd", password);
		params.addParam("gid", String.valueOf(gameId));
		params.addParam("pid", "8");
		params.addParam("fromType", "MWA");
		// fromValue joins media id, app version, fallback device id, provider name and device uuid
		// with '|', for example "12|1.0|id|prov|uuid".
		StringBuilder value = new StringBuilder();
		value.append(this.getMediaId()).append("|")
				.append(DeviceInfoUtil.getAppVersion(this.context)).append("|")
				.append(DeviceUtil.getFallbackDeviceId(this.context)).append("|")
				.append(DeviceInfoUtil.getProviderName(this.context)).append("|")
				.append(DeviceInfoUtil.getDeviceUUID(this.context));
		params.addParam("fromValue", value.toString());
		params.prepareSignedParams();

		SdkLog.debug("TAG", "onekeyRegister request");
		client.post("https://m.api.example/passport/oneKeyToRegister.do", params,
				new QuickRegisterHandler(this));
	}

	/**
	 * Records the login start time in a shared static field and stores uuid. The reply goes to
	 * handleLoginResult with isQuickLogin true and empty credentials; a network failure ends with
	 * -11, and an empty uuid ends with -5.
	 */
	public final void quickLogin(String aid, String uuid) {
		SnailLog.loginStartTime = System.currentTimeMillis();
		
		this.uuid = uuid;
		if (!TextUtils.isEmpty(uuid)) {
			AsyncHttpClient client = new AsyncHttpClient();
			SignedRequestParams params = new SignedRequestParams();
			params.addParam("uuid", GbkHexEncoder.encode(uuid));
			params.addParam("aid", aid);
			params.addParam("gameId", "36");
			params.prepareSignedParams();
			SdkLog.debug("TAG", "quick login param is " + params.toString());

			client.post("http://m.api.example/passport/oneKeyToLogin.do", params,
					new AsyncHttpResponseHandler() {
						public final void onSuccess(int paramInt,
								Header[] paramArrayOfHeader,
								byte[] paramArrayOfByte) {
							try {
								String str = new String(paramArrayOfByte,
										"UTF-8");
								handleLoginResult(str, true, "", "", false);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
								notifyLoginError(
										"\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e\u5f02\u5e38", -7, true);
							}
						}

						public final void onFailure(int paramInt,
								Header[] paramArrayOfHeader,
								byte[] paramArrayOfByte, Throwable paramThrowable) {
							SdkLog.error("TAG", paramThrowable.getMessage(),
									paramThrowable);
							DeviceInfoUtil.showToast("\u767b\u5f55\u5931\u8d25");
							if (LoginManager.this.loginListener != null)
								LoginManager.this.loginListener.end(-11);
						}
					});
		} else {
			DeviceInfoUtil.showToast("\u65e0\u6cd5\u83b7\u53d6\u8bbe\u5907\u552f\u4e00\u53f7");
			if (this.loginListener != null)
				loginListener.end(-5);
		}
	}

	/**
	 * The game id falls back to "36" when SdkEntry reports 0. The reply goes to
	 * GeneralRegisterHandler with the plain user name and password.
	 */
	public final void generalRegister(String userName, String password) {
		int gameId = SdkEntry.getInstance().getGameId();
		String requestGameId = "";
		if (gameId != 0)
			requestGameId = String.valueOf(gameId);
		else {
			requestGameId = "36";
		}

		SdkLog.debug("TAG", "general register gameid is " + requestGameId);

		AsyncHttpClient client = new AsyncHttpClient();
		SignedRequestParams params = new SignedRequestParams();
		params.addParam("userName", GbkHexEncoder.encode(userName));
		params.addParam("pwd", password);
		params.addParam("email", "user@mail.example");
		params.addParam("gid", requestGameId);
		params.addParam("rid", "0");
		params.addParam("sid", "0");

		String ip = "";
		ip = DeviceUtil.getLocalIp();
		params.addParam("ip", ip);
		params.addParam("pid", "8");
		params.addParam("spreaderId", "0");
		params.addParam("extParams", buildRegParams());

		// This request is signed with updateSign; every other request in this class uses
		// prepareSignedParams.
		params.updateSign();

		SdkLog.debug("TAG", "generalRig request");
		client.post("http://passport.api.example/ws/register.do?method=sdoRegisterPassport", params,
				new GeneralRegisterHandler(this, userName, password));
	}

	/**
	 *  注册携带的参数信息
	 */
	private String buildRegParams() {
		return "JSON:{\"returnType\":\"json\",\"regFromType\":\"SS\",\"regFromTypeValue\":\""
				+ getMediaId()
				+ "|"
				+ DeviceInfoUtil.getAppVersion(context)
				+ "|"
				+ DeviceInfoUtil.getDeviceUUID(context)
				+ "|"
				+ DeviceInfoUtil.getProviderName(context) + "\"}";
	}

	/**
	 * Replays a login with getLoginAccount, the stored uppercase password and the stored
	 * fast-register flag. It needs stored account data, because with none getLoginAccount can
	 * return null, which generalLogin cannot take.
	 */
	public final void loginWithStoredAccount() {
		generalLogin(getLoginAccount(), getPassword(), isFastRegister());
	}

	public final void generalLogin(String account, String password,
			boolean fastRegister) {
		SnailLog.loginStartTime = System.currentTimeMillis();
		
		// An 11-digit account such as "12345678901" counts as a phone number and is identified by
		// the card uuid, falling back to getCIMEI. Any other account, such as "alice", uses
		// getCIMEI directly.
		boolean isPhoneNumber = account.matches("^\\d{11}$");
		
		if (isPhoneNumber) {
			String simCodeIMSI = DeviceUtil.getUuidFromCard(this.context);
			if (TextUtils.isEmpty(simCodeIMSI))
				simCodeIMSI = DeviceInfoUtil.getCIMEI(this.context);
			// Kept in the field so handleLoginResult can save the same id as the uuid after
			// success.
			this.deviceImei = simCodeIMSI;

		} else {
			this.deviceImei = DeviceInfoUtil.getCIMEI(this.context);
		}

		// With no device id the request is never sent, and the account path ends with end(0, -11).
		if (!TextUtils.isEmpty(this.deviceImei)) {
			AsyncHttpClient client = new AsyncHttpClient();
			SignedRequestParams params = new SignedRequestParams();

			params.addParam("account", GbkHexEncoder.encode(account));
			params.addParam("pwd", password);
			params.addParam("uuid", GbkHexEncoder.encode(this.deviceImei));
			params.addParam("gameId", "36");
			params.prepareSignedParams();

			SdkLog.debug("TAG", "general login request");
			client.post("https://m.api.example/passport/generalLogin.do", params,
					new LoginAsyncHttpListener(this, account, password,
							fastRegister));
		} else {
			DeviceInfoUtil.showToast("\u65e0\u6cd5\u83b7\u53d6\u8bbe\u5907\u552f\u4e00\u53f7");
			if (this.loginListener != null)
				this.loginListener.end(0, -11);
		}
	}

	/**
	 * A null or blank email returns silently with no callback. The request uses the s_i session,
	 * unlike the mobile calls, which use sso_s_i.
	 */
	private void bindEmail(String email) {
		if ((email == null) || ("".equals(email.trim()))) {
			return;
		}

		String uuid = getEncodedUuid();
		if (!TextUtils.isEmpty(uuid)) {
			AsyncHttpClient client = new AsyncHttpClient();
			SignedRequestParams params = new SignedRequestParams();

			params.addParam("sessionId", GbkHexEncoder.encode(getSessionId()));
			params.addParam("uuid", uuid);
			params.addParam("aid", getAid());
			params.addParam("gameId", "36");
			params.addParam("email", email);
			params.prepareSignedParams();

			SdkLog.debug("TAG", "BindEmail data is " + params.toString());
			client.post("http://m.api.example/passport/login/emailAuth.do", params,
					new EmailBindingHandler());
		} else {
			DeviceInfoUtil.showToast("\u65e0\u6cd5\u83b7\u53d6\u8bbe\u5907\u552f\u4e00\u53f7");
			if (this.loginListener != null)
				this.loginListener.end(0, -11);
		}
	}

	/**
	 * Type 1 requests a verification code. The callback gets 4 on success, 9 when already bound or
	 * on 54070, 7 on 13126 or a missing uuid, and 8 otherwise. A blank mobile returns without any
	 * callback.
	 */
	public final void getMobileCode(String mobile,
			final BindCallbackListener callback) {
		if ((mobile == null) || ("".equals(mobile.trim())))
			return;

		String uuid = getEncodedUuid();
		if (!TextUtils.isEmpty(uuid)) {
			AsyncHttpClient client = new AsyncHttpClient();
			SignedRequestParams params = new SignedRequestParams();

			params.addParam("sessionId", GbkHexEncoder.encode(getSsoSessionId()));
			params.addParam("uuid", uuid);
			params.addParam("aid", getAid());
			params.addParam("gameId", "36");
			params.addParam("type", "1");
			params.addParam("mobile", mobile);
			params.prepareSignedParams();

			SdkLog.debug("TAG", "dispather getMobileCode data is "
					+ params.toString());
			client.post("http://m.api.example/passport/login/mobileAuth.do", params,
					new AsyncHttpResponseHandler() {
						public final void onSuccess(int paramInt,
								Header[] headers, byte[] responsebodyBytes) {
							try {
								String responseBodyString = null;
								responseBodyString = new String(
										responsebodyBytes, "UTF-8");

								SdkLog.debug("TAG",
										"getMobileCode resuly is "
												+ responseBodyString);

								JSONObject jsonObject = new JSONObject(
										responseBodyString);
								// A reply without sessionId throws and reports 8 before msgcode is
								// read.
								String ssoSessionId = jsonObject
										.getString("sessionId");
								if (!TextUtils.isEmpty(ssoSessionId)) {
									setSsoSessionId(ssoSessionId);
								}
								int msgcode = jsonObject.getInt("msgcode");
								String content = null;
								switch (msgcode) {
								case 1:
									DeviceInfoUtil.showToast("\u9a8c\u8bc1\u7801\u53d1\u9001\u6210\u529f\uff01");
									callback.onResult(4);
									break;
								case 54067:
								case 54066:
									content = "\u5e10\u53f7\u5df2\u7ed1\u5b9a\u624b\u673a,\u8bf7\u52ff\u91cd\u590d\u7ed1\u5b9a.";
									DeviceInfoUtil.showToast(content);
									callback.onResult(9);
									break;
								case 54070:
									content = jsonObject.getString("message");
									DeviceInfoUtil.showToast(content);
									callback.onResult(9);
									break;
								case 13126:
									callback.onResult(7);
									break;
								case 13120:
								case 13112:
									content = jsonObject.getString("message");
									DeviceInfoUtil.showToast(content);
									callback.onResult(8);
									break;
								default:
									content = jsonObject.getString("message");
									DeviceInfoUtil.showToast(content);
									callback.onResult(8);
									break;
								}
							} catch (Exception e) {
								e.printStackTrace();
								callback.onResult(8);
							}
						}

						public final void onFailure(int paramInt,
								Header[] paramArrayOfHeader,
								byte[] paramArrayOfByte, Throwable paramThrowable) {
							SdkLog.error("TAG", paramThrowable.getMessage(),
									paramThrowable);
							DeviceInfoUtil.showToast("\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38");
							callback.onResult(8);
						}
					});
		} else {
			DeviceInfoUtil.showToast("\u65e0\u6cd5\u83b7\u53d6\u8bbe\u5907\u552f\u4e00\u53f7");
			callback.onResult(7);
		}
	}

	/**
	 * Type 2 submits the code to bind the mobile. The callback gets 4 on success and 7 on 13126;
	 * 54067, 54069, 54070, other codes, errors and a missing uuid all report 8.
	 */
	public final void bindMobile(String mobile, String mobileCode,
			final BindCallbackListener callback) {
		if ((mobile == null) || ("".equals(mobile.trim()))) {
			return;
		}

		String uuid = getEncodedUuid();
		if (!TextUtils.isEmpty(uuid)) {
			AsyncHttpClient client = new AsyncHttpClient();
			SignedRequestParams params = new SignedRequestParams();

			params.addParam("sessionId", GbkHexEncoder.encode(getSsoSessionId()));
			params.addParam("uuid", uuid);
			params.addParam("aid", getAid());
			params.addParam("gameId", "36");
			params.addParam("type", "2");
			params.addParam("mobile", mobile);
			params.addParam("validateCode", mobileCode);
			params.prepareSignedParams();

			SdkLog.debug("TAG", "BindMobile - 绑定手机-" + params.toString());

			client.post("http://m.api.example/passport/login/mobileAuth.do", params,
					new AsyncHttpResponseHandler() {
						public final void onSuccess(int paramInt,
								Header[] paramArrayOfHeader,
								byte[] paramArrayOfByte) {
							try {
								String str = new String(paramArrayOfByte,
										"UTF-8");
								JSONObject jsonObject = new JSONObject(str);
								String ssoSessionId = jsonObject
										.getString("sessionId");
								if (!TextUtils.isEmpty(ssoSessionId)) {
									setSsoSessionId(ssoSessionId);
								}
								int msgcode = jsonObject.getInt("msgcode");

								String content = null;
								switch (msgcode) {
								case 1:
									DeviceInfoUtil.showToast("\u624b\u673a\u7ed1\u5b9a\u6210\u529f");
									callback.onResult(4);
									break;
								case 54067:
									DeviceInfoUtil.showToast("\u624b\u673a\u5df2\u8ba4\u8bc1");
									callback.onResult(8);
									break;
								case 54070:
									content = jsonObject.getString("message");
									DeviceInfoUtil.showToast(content);
									callback.onResult(8);
									break;
								case 13126:
									callback.onResult(7);
									break;
								case 54069:
									content = jsonObject.getString("message");
									DeviceInfoUtil.showToast(content);
									callback.onResult(8);
									break;
								default:
									DeviceInfoUtil.showToast("\u7ed1\u5b9a\u624b\u673a\u5931\u8d25");
									callback.onResult(8);
									break;
								}
							} catch (Exception e) {
								e.printStackTrace();
								callback.onResult(8);
							}
						}

						public final void onFailure(int paramInt,
								Header[] paramArrayOfHeader,
								byte[] paramArrayOfByte, Throwable paramThrowable) {
							SdkLog.error("TAG", paramThrowable.getMessage(),
									paramThrowable);
							DeviceInfoUtil.showToast("\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38");
							callback.onResult(8);
						}
					});
		} else {
			DeviceInfoUtil.showToast("\u65e0\u6cd5\u83b7\u53d6\u8bbe\u5907\u552f\u4e00\u53f7");
			callback.onResult(8);
		}
	}

	/**
	 * Takes the argument's application context only when none is set. A ticket is requested only
	 * when aid, the sso session and the listener are all present; otherwise nothing is reported.
	 */
	private void ssoLogin(Context context, SsoUtil.SnailGetSSOListener getSSOListener) {
		if (this.context == null) {
			this.context = context.getApplicationContext();
		}
		String aid = getAid();
		String ssoSessionId = getSsoSessionId();
		String udid = getUUID();
		if ((!TextUtils.isEmpty(aid)) && (!TextUtils.isEmpty(ssoSessionId))
				&& (getSSOListener != null))
			SsoUtil.requestTicket(aid, ssoSessionId, udid, "36", getSSOListener);
	}

	/**
	 * Uses unsigned RequestParams, unlike the other calls. The user id, app id, s_i session, IMEI
	 * and MAC are gathered with the given context.
	 */
	public final void queryBalance(Context context, QueryBalanceListener listener) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("nUserId", "" + getUserId());
		params.put("nAppId", "" + SdkEntry.getInstance().getAppId());
		params.put("cIdentity", getSessionId());
		params.put("cImei", DeviceInfoUtil.getCIMEI(context));
		params.put("cMac", DeviceUtil.getMacAddress(context));

		SdkLog.debug("TAG", "query balance params is " + params.toString());
		client.get("http://api.app1.example/store/platform/sdk/user/balance/v1", params,
				new QueryBalanceListenerHandler(this, listener));
	}

	/**
	 * Both passwords are encoded with GbkHexEncoder for the request, while PasswordChangeListener
	 * keeps the plain new password to store on success. A missing uuid ends with 0.
	 */
	public final void changePassword(String oldPassword, String newPassword) {
		String uuid = getEncodedUuid();
		if (!TextUtils.isEmpty(uuid)) {
			AsyncHttpClient client = new AsyncHttpClient();
			SignedRequestParams params = new SignedRequestParams();

			params.addParam("sessionId", GbkHexEncoder.encode(getSsoSessionId()));
			params.addParam("uuid", uuid);
			params.addParam("aid", getAid());
			params.addParam("gameId", "36");
			params.addParam("oldpwd", GbkHexEncoder.encode(oldPassword));
			params.addParam("newpwd", GbkHexEncoder.encode(newPassword));
			params.prepareSignedParams();

			SdkLog.debug("TAG", "changePwd request");
			client.post("https://m.api.example/passport/login/updatePwd.do", params,
					new PasswordChangeListener(this, newPassword));
		} else {
			DeviceInfoUtil.showToast("\u65e0\u6cd5\u83b7\u53d6\u8bbe\u5907\u552f\u4e00\u53f7");
			if (this.loginListener != null)
				this.loginListener.end(0);
		}
	}

	/**
	 * Code 0 calls onSuccess and any other code calls onFailure; nothing happens when no gift
	 * listener is set.
	 */
	private void notifyGiftResult(int code) {
		if (code == 0) {
			if (this.giftListener != null)
				this.giftListener.onSuccess();
		} else if (this.giftListener != null)
			this.giftListener.onFailure();
	}

	/**
	 * Starts the reset chain: querypassportmobile, then QueryPassportMobileListener, then
	 * sendResetSmsCode, then SmsCodeResponseHandler. resetPassword finishes it with the SMS code.
	 */
	public final void requestPasswordReset(String account, ResetPwdListener resetListener) {
		SignedParams params = new SignedParams();
		params.addParam("account", account);
		BBSLoginUtil.postSignedRequest("https://security.example/api/%s/%s/querypassportmobile",
				params, new QueryPassportMobileListener(this, account,
						resetListener));
	}

	/**
	 * The account and reset listener pass unchanged to SmsCodeResponseHandler.
	 */
	public final void sendResetSmsCode(String account, ResetPwdListener resetListener) {
		SignedParams params = new SignedParams();
		params.addParam("account", account);
		BBSLoginUtil.postSignedRequest("https://security.example/api/%s/%s/sendsmscode",
				params, new SmsCodeResponseHandler(this, resetListener));
	}

	/**
	 * Sends the account, the hex-encoded new password and the SMS code. Code 1 stores an
	 * Md5Util.encrypt form of the new password as the account record and reports 0; anything else
	 * reports -1.
	 */
	public final void resetPassword(final String account, final String smsCode, final String newPassword,
			final ResetPwdListener resetListener) {
		SignedParams params = new SignedParams();
		params.addParam("account", account);

		String newPasswordHexStr = "";
		// Uses the platform default charset; an empty password leaves the hex string "".
		byte[] newPwdBytes = newPassword.getBytes();
		if ((newPwdBytes != null) && (newPwdBytes.length > 0))
			for (int i = 0; i < newPwdBytes.length; ++i) {
				int newPwdValue = newPwdBytes[i];
				// A negative byte maps to 128–255 through (b & 0x7F) + 128, which equals b & 0xFF;
				// for example, -1 gives 127 + 128 = 255, or "FF".
				if (newPwdValue < 0) {
					newPwdValue = (newPwdValue & 0x7F) + 128;
				}
				String newPwdHexCode = Integer.toHexString(newPwdValue);
				// Pads single digits so every byte takes two characters; for example, "ab" becomes
				// "6162" and byte 5 becomes "05".
				if (newPwdHexCode.length() < 2) {
					newPwdHexCode = "0" + newPwdHexCode;
				}
				newPasswordHexStr = newPasswordHexStr
						+ newPwdHexCode.toUpperCase();
			}
		else {
			newPasswordHexStr = "";
		}

		params.addParam("newPassword", newPasswordHexStr);
		params.addParam("smscode", smsCode);

		BBSLoginUtil.postSignedRequest("https://security.example/api/%s/%s/resetpassword", params,
				new AsyncHttpResponseHandler() {
					public final void onSuccess(int paramInt,
							Header[] paramArrayOfHeader,
							byte[] paramArrayOfByte) {
						super.onSuccess(paramInt, paramArrayOfHeader,
								paramArrayOfByte);
						try {
							String str = new String(paramArrayOfByte, "UTF-8");

							SdkLog.debug("TAG",
									"resetPassword + is " + str);

							JSONObject jsonObject = new JSONObject(str);
							int code = jsonObject.getInt("code");
							if (code == 1) {
								saveAccountRecord(account, Md5Util.encrypt(newPassword));

								if (resetListener != null)
									resetListener.result(0);
							} else {
								if (resetListener != null) {
									resetListener.result(-1);
								}
								// The listener has already received -1 when the message is read,
								// so a missing message field only adds the catch's toast and a
								// second -1.
								String msg = jsonObject.getString("message");
								if (!TextUtils.isEmpty(msg)) {
									DeviceInfoUtil.showToast(msg);
								}
							}
						} catch (Exception e) {
							if (resetListener != null) {
								resetListener.result(-1);
							}
							DeviceInfoUtil.showToast("\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e\u5f02\u5e38");
							SdkLog.error("TAG", e.getMessage(),
									e.getCause());
						}
					}

					public final void onFailure(int paramInt,
							Header[] paramArrayOfHeader,
							byte[] paramArrayOfByte, Throwable paramThrowable) {
						super.onFailure(paramInt, paramArrayOfHeader,
								paramArrayOfByte, paramThrowable);
						if (resetListener != null) {
							resetListener.result(-1);
						}
						DeviceInfoUtil.showToast("\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38");
						SdkLog.error("TAG", "resetPassword error is "
								+ paramThrowable.getMessage(), paramThrowable);
					}
				});
	}
}
