/*
 * Shows a non-cancellable progress dialog while running one of three flows: automatic login,
 * password login or registration. Each flow installs a fresh LoginCallback on the shared
 * LoginManager before starting. The callback reports to the caller's SnailLoginListener and closes
 * the dialog, or on forwardTo it first runs an optional active-state check and then role dispatch.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.tortetro.mobilesdk.entry.SnailLoginListener;
import com.tortetro.sdkcore.account.logic.LoginCallbackListener;
import com.tortetro.sdkcore.account.logic.LoginManager;
import com.tortetro.sdkcore.account.logic.SdkServerUtil;
import com.tortetro.sdkcore.aas.model.RoleDataCache;
import com.tortetro.sdkcore.entry.SdkConfig;
import com.tortetro.sdkcore.util.CryptoUtil;
import com.tortetro.sdkcore.util.PhoneUtil2;
import com.tortetro.sdkcore.util.PrefStore;
import com.tortetro.sdkcore.util.SdkConstants;

import java.util.HashMap;

/**
 * 执行登录操作的对话框，开放外界方法中的一键注册、一键登录、普通登录和普通注册操作
 */
// ProgressDialog作为统一的登陆进度提示器
public final class LoginDialog extends ProgressDialog {

	private LoginManager loginManager = LoginManager.getInstance();

	/**
	 * 执行登录操作的对话框构造函数。
	 * 
	 * @param context
	 *            Context
	 */
	public LoginDialog(Context context) {
		super(context);
		setCancelable(false);
	}

	/**
	 * 执行一键注册和一键登录的函数。
	 * 
	 * @param listener
	 *            SnailLoginListener
	 */
	public void autoLogin(SnailLoginListener listener) {
		// 在本类的操作，都启动显示登录对话框
		setMessage("正在登录...");
		show();

		LoginCallback callback = new LoginCallback(listener);
		loginManager.setLoginListener(callback);
		// With "o_k" true (the default), a stored aid and uuid allow a quick login. Without them,
		// the SIM id starts the one-key flow, and a null SIM id falls back to random registration.
		// With "o_k" false, saved account and password are used, or random registration when
		// either is missing.
		if (PrefStore.read(getContext(), "o_k", true)) {
			// 本地存在自动登录需要的信息，则创建自动登录的请求参数（对登录请求的信息状态进行判断）
			if (loginManager.hasAid() && loginManager.hasUuid()) {
				loginManager.quickLogin(loginManager.getAid(), loginManager.getUUID());
			} else {
				String imsi = PhoneUtil2.getSimCardId(getContext());
				if (imsi != null) {
					loginManager.startOneKeyFlow(imsi);
				} else {
					SdkServerUtil.randomRegister(getContext(), callback);
				}
			}
		} else {
			if (loginManager.hasAccountInfo() && loginManager.hasPassword()) {
				loginManager.generalLogin(loginManager.getLoginAccount(), loginManager.getPassword(),
						loginManager.isFastRegister());
			} else {
				SdkServerUtil.randomRegister(getContext(), callback);
			}
		}
	}

	/**
	 * 通过普通方式登录。
	 * 
	 * @param listener
	 *            SnailLoginListener
	 * @param account
	 *            登录帐号
	 * @param password
	 *            登录密码
	 */
	public void loginWithPassword(SnailLoginListener listener, String account, String password) {
		setMessage("正在登录...");
		show();
		LoginCallback callback = new LoginCallback(listener);
		loginManager.setLoginListener(callback);

		String pwdRecord = loginManager.getAccountRecord(account);
		// A saved record is used as-is when it starts with the typed text and that text is exactly
		// SdkConstants.retryCount long. Otherwise the password is encrypted and upper-cased before
		// login.
		if (!TextUtils.isEmpty(pwdRecord) && pwdRecord.startsWith(password)
				&& password.length() == SdkConstants.retryCount) {
			// 取保存的密文登录
			loginManager.generalLogin(account, pwdRecord, false);
		} else {
			loginManager.generalLogin(account, CryptoUtil.encrypt(password).toUpperCase(), false);
		}
	}

	/**
	 * 通过普通方式注册。
	 * 
	 * @param listener
	 *            SnailLoginListener
	 * @param account
	 *            注册帐号
	 * @param password
	 *            注册密码
	 */
	public void register(SnailLoginListener listener, String account, String password) {
		setMessage("正在注册...");
		show();
		LoginCallback callback = new LoginCallback(listener);
		loginManager.setLoginListener(callback);
		loginManager.generalRegister(account, password);
	}

	// 登陆结果回调监听器
	final class LoginCallback implements LoginCallbackListener {

		private SnailLoginListener listener;

		private LoginCallback(SnailLoginListener listener) {
			this.listener = listener;
		}

		/**
		 * Informs the caller first and then closes the dialog if it is still showing, so the
		 * dialog never outlives a reported result.
		 */
		final void notifyResult(int resultType, int resultCode) {
			if (listener != null) {
				listener.result(resultType, resultCode);
			}
			if (LoginDialog.this.isShowing()) {
				LoginDialog.this.dismiss();
			}
		}

		@Override
		public final void end(int resultCode) {
			notifyResult(resultCode, 0);
		}

		@Override
		public final void end(int resultType, int resultCode) {
			// Maps resultType 0 to 1 and 1 to 2, and passes any other value through unchanged.
			if (resultType == 0) {
				resultType = 1;
			} else if (resultType == 1) {
				resultType = 2;
			}
			notifyResult(resultCode, resultType);
		}

		@Override
		public final void forwardTo() {
			// When active-state checking is configured, the dialog message changes and role
			// dispatch waits for ActiveStateListener. Otherwise dispatch runs at once.
			if (SdkConfig.getInstance().isCheckActiveState()) {
				LoginDialog.this.setMessage("正在验证信息...");
				SdkServerUtil.getActiveState(new ActiveStateListener(this));
			} else {
				dispatchLogin();
			}
		}

		final void dispatchLogin() {
			HashMap<String, String>[] roleMaps = RoleDataCache.getInstance().getRoleMaps();
			// A single cached role goes on to an identity check for that role's "nRoleUserId".
			// Several roles report code 3. No roles reports -1 and then starts the default game
			// login.
			if (roleMaps != null && roleMaps.length > 0) {
				if (roleMaps.length == 1) {
					LoginDialog.this.setMessage("正在验证账号...");
					SdkServerUtil.getRoleIdentity(roleMaps[0].get("nRoleUserId"),
							new RoleIdentityListener(this));
				} else {
					notifyResult(0, 3);
				}
			} else {
				notifyResult(0, -1);
				SdkServerUtil.gameLoginDefault(LoginDialog.this.getContext());
			}
		}
	}
}
