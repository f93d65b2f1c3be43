/*
 * Runs the password-reset screen: the user enters an account, asks for a code, then enters the
 * code and the new password twice. Asking for a code starts a 130-step countdown and calls
 * checkMobileBinding. Submitting checks the fields locally, then calls ResetPasswordHandler. The
 * timer task and the last account are static, so a running countdown and the typed account survive
 * when the fragment is rebuilt. onActivityCreated must point the timer at the current instance
 * before initViews reads the timer's state.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tortetro.sdkcore.changepwd.ChangePwdBase;
import com.tortetro.sdkcore.changepwd.reset.ResetPasswordHandler;
import com.tortetro.sdkcore.open.ResetPwdListener;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.SdkLog;
import com.tortetro.sdkcore.util.TimerCountTask;

public class SnailRetrievePwdFragment extends SnailFragment implements
		TimerCountTask.OnTimerTaskListener {

	private static final String TAG = "SnailRetrievePwdFragment";

	EditText accountEdit;
	EditText checkCodeEdit;
	EditText passwordEdit;
	EditText passwordAgainEdit;

	Button getCodeButton;
	TextView getCodeTimerText;
	private Button okButton;
	private View backButton;

	ProgressDialog progressDialog;

	/**
	 * The timer's remaining count is formatted into this text on every tick and when the countdown
	 * is restored.
	 */
	String timerFormat = "%s秒后再获取";

	/**
	 * Set only when a code is requested with a non-empty account, and put back into the account
	 * field whenever the views are rebuilt.
	 */
	static String savedAccount;

	/**
	 * Shared by all instances, so the countdown outlives one fragment; created lazily on first
	 * use.
	 */
	static TimerCountTask timerTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		SdkLog.debug(TAG, "onCreateView");
		return inflater.inflate(getLayoutIdByName("snail_resetpwd_layout"),
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		SdkLog.debug(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		if (timerTask == null) {
			timerTask = new TimerCountTask();
		}
		// Re-attached on every activity creation so ticks update this instance's views, not those
		// of a destroyed one.
		timerTask.setTimerListener(this);
		initViews();
	}

	@SuppressWarnings("unused")
	private void initViews() {
		accountEdit = (EditText) findViewByName("snail_resetpwd_account");
		if (!TextUtils.isEmpty(savedAccount)) {
			accountEdit.setText(savedAccount);
		}
		checkCodeEdit = (EditText) findViewByName("snail_resetpwd_checkcode");
		passwordEdit = (EditText) findViewByName("snail_resetpwd_pwd");
		passwordAgainEdit = (EditText) findViewByName("snail_resetpwd_pwdagain");
		getCodeButton = (Button) findViewByName("snail_resetpwd_getcode");
		getCodeTimerText = (TextView) findViewByName("snail_resetpwd_getcode_timer");
		getCodeButton.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View view) {
				String account = accountEdit.getText().toString();
				// An empty account stops here, before the button is hidden or the timer starts.
				if (TextUtils.isEmpty(account)) {
					DeviceInfoUtil.showToast("账号不能为空！");
                    return;
				} else {
					savedAccount = account;
				}

				// The button is hidden before the request so it cannot be pressed again while a
				// code is pending; the label shows 130 at once because the first tick comes later.
				getCodeButton.setVisibility(View.GONE);
				getCodeTimerText.setText(String.format(timerFormat,
						130));
				getCodeTimerText.setVisibility(View.VISIBLE);
				timerTask.isRun = true;
				timerTask.startTimer(130);
				new ChangePwdBase().checkMobileBinding(account,
						new ResetPwdListener() {

							@Override
							public void result(int code) {
								// Any non-zero result undoes the countdown. Zeroing sTimeLeft and
								// clearing isRun keeps the restore check below from showing the
								// label again.
								if (code != 0) {
									resetGetCodeButton();
									timerTask.isRun = false;
									timerTask.sTimeLeft = 0;
								}
							}
						});
			}
		});

		// Both conditions must hold; for example, a rebuilt fragment with 40 left and isRun true
		// shows "40" in place of the button.
		if (timerTask.sTimeLeft > 0 && timerTask.isRun) {
			getCodeButton.setVisibility(View.GONE);
			getCodeTimerText.setVisibility(View.VISIBLE);
			getCodeTimerText.setText(String.format(timerFormat,
					timerTask.sTimeLeft));
		}

		okButton = (Button) findViewByName("snail_resetpwd_ok");
		okButton.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View view) {
				// Checks run in order and the first failure shows a toast and returns, so nothing
				// is sent until all of them pass.
				String account = accountEdit.getText().toString();
				if (TextUtils.isEmpty(account)) {
					DeviceInfoUtil.showToast("账号不能为空！");
					return;
				}

				String checkCode = checkCodeEdit.getText().toString();
				if (TextUtils.isEmpty(checkCode)) {
					DeviceInfoUtil.showToast("验证码不能为空！");
					return;
				}

				String pwd = passwordEdit.getText().toString();
				if (TextUtils.isEmpty(pwd)) {
					DeviceInfoUtil.showToast("用户名密码不能为空");
					return;
				}

				String pwdAgain = passwordAgainEdit.getText().toString();
				if (TextUtils.isEmpty(pwdAgain)) {
					DeviceInfoUtil.showToast("用户名密码不能为空");
					return;
				}

				if (!pwd.equals(pwdAgain)) {
					DeviceInfoUtil.showToast("两次密码不一致");
					return;
				}

				if (!isPasswordValid(pwd)) {
					DeviceInfoUtil.showToast(getStringByName("snail_pass_format"));
					return;
				}
				// The dialog is dismissed for every result. Only code 0 stops the countdown and
				// leaves the screen; other codes keep the form as it was.
				showDialog();
				new ResetPasswordHandler().resetPassword(account, checkCode,
						pwd, new ResetPwdListener() {

							@Override
							public void result(int code) {
								cancelDialog();
								SdkLog.debug("TAG", "resetpwd code is " + code);
								if (code == 0) {
									DeviceInfoUtil.showToast("密码已经重置，请用新密码登录！");
									timerTask.isRun = false;
									mainActivity.onBackPressed();
								}
							}
						});
			}

		});

		this.backButton = findViewByName("back_btn");
		this.backButton.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View view) {
				mainActivity.onBackPressed();
			}
		});

	}

	/**
	 * Accepts 8 to 16 characters with at least one digit and one ASCII letter. For example,
	 * "abc12345" passes, "abcdefgh" fails (no digit), "abc123" fails (too short), and empty
	 * returns false.
	 */
	private static boolean isPasswordValid(String password) {
		if (!TextUtils.isEmpty(password)) {
			if (password.length() < 8
					|| password.length() > 16) {
				return false;
			}

			if(!password.matches("^(?=.*[0-9].*)(?=.*[a-zA-Z].*).*$")){
				return false;
			}

			return true;
		}
		return false;
	}

	private void showDialog() {
		// A new dialog is made on each call; the field keeps only the latest one for cancelDialog.
		progressDialog = new ProgressDialog(mainActivity);
		progressDialog.setMessage("正在通信...");
		progressDialog.show();
	}

	private void cancelDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	final void resetGetCodeButton() {
		getCodeButton.setVisibility(View.VISIBLE);
		getCodeTimerText.setVisibility(View.GONE);
	}

	@Override
	public void notifyUIRefresh(int millisUntilFinished, String tag) {
		// Called on each tick; the value is shown as the remaining count.
		getCodeTimerText.setText(String.format(timerFormat, millisUntilFinished));

	}

	@Override
	public void notifyCountFinish(String tag) {
		// Brings back the code button when the countdown ends.
		resetGetCodeButton();
	}
}
