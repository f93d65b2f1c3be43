/*
 * Registration screen: checks an account name and a password typed twice, then passes them to
 * SnailAgreeLoginHelper.agreeRegister. This fragment is the SnailLoginListener, so the outcome
 * comes back through result. An optional second button calls agreeLogin instead of registering.
 * When SdkUtils.isObox() is true, the root turns black, a tip text is shown, the account field
 * gets focus and the soft keyboard, and the back button gets no listener. result reports login
 * timing once, clears the session, then finishes or backs out of the host activity depending on
 * jump_code.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetro.mobilesdk.entry.SnailLoginListener;
import com.tortetro.sdkcore.aas.logic.SnailLog;
import com.tortetro.sdkcore.aas.model.SessionData;
import com.tortetro.sdkcore.util.SdkUtils;

/**
 * 注册界面
 * 
 */
public class SnailRegisterFragment extends SnailFragment implements
		SnailLoginListener {

	private View backButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				getLayoutResId("snail_register_layout"), container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// special_bg, obox_tips and the root view may be absent from the layout, hence the null
		// checks; back_btn, the inputs and register_button are used without checks and must exist.
		ImageView imageView = (ImageView) findViewByName("special_bg");
		if (imageView != null) {
			imageView.setImageResource(getDrawableResId("snail_special_bg"));
		}
		if (SdkUtils.isObox()) {
			TextView textView = (TextView) findViewByName("obox_tips");
			if (textView != null) {
				textView.setText(getStringResId("snail_freestore_forobox"));
			}
			View objView = findViewByName("snail_basic_root_view");
			if (objView != null) {
				objView.setBackgroundColor(Color.BLACK);
			}
		}

		backButton = findViewByName("back_btn");
		// On Obox the back button is left without a click listener, so tapping it does nothing
		// here.
		if (!SdkUtils.isObox()) {
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.onBackPressed();
				}
			});
		}

		final EditText account = (EditText) findViewByName("account_input");
		final EditText password = (EditText) findViewByName("password_input");
		final EditText rePassword = (EditText) findViewByName("repassword_input");
		Button button = (Button) findViewByName("register_button");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure: empty account, account under
				// 6 characters, passwords that differ, then password format. For example, account
				// "abc" fails on length before the passwords are compared.
				if (TextUtils.isEmpty(account.getText().toString())) {
					SdkUtils.showToast("账号不能为空！");
				} else if (account.getText().toString().length() < 6) {
					SdkUtils.showToast(getStringResId("snail_acc_format"));
				} else if (!password.getText().toString()
						.equals(rePassword.getText().toString())) {
					SdkUtils.showToast(getStringResId("snail_input_repassword_different"));
				} else {
					String username = account.getText().toString();
					String passwd = password.getText().toString();
					// Only the first password is checked for format; the equality test above
					// already ensured the repeat matches it.
					if (isValidPassword(passwd)) {
						SnailAgreeLoginHelper agreeLoginHelper = new SnailAgreeLoginHelper(
								activity);
						agreeLoginHelper.agreeRegister(SnailRegisterFragment.this,username, passwd);
					} else {
						SdkUtils.showToast(getStringResId("snail_pass_format"));
					}
				}
			}
		});

		Button autoRegisterButton = (Button) findViewByName("autoRegister_button");
		if (autoRegisterButton != null) {
			autoRegisterButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SnailAgreeLoginHelper agreeLoginHelper = new SnailAgreeLoginHelper(
							activity);
					agreeLoginHelper.agreeLogin(SnailRegisterFragment.this);
				}
			});
		}

		// On Obox, focus and the soft keyboard go straight to the account field so input can start
		// at once.
		if (SdkUtils.isObox()) {
			account.requestFocus();
			InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInput(account, 0);
		}

	}

	@Override
	public void result(int error_code, int jump_code) {
		// A loginStartTime of 0 means no timing is pending; setting it back to 0 after reporting
		// means each start is collected only once.
		if (SnailLog.loginStartTime != 0) {
			long loginCostTime = System.currentTimeMillis()
					- SnailLog.loginStartTime;
			SnailLog.collectLogin(activity, loginCostTime, 0);
			SnailLog.loginStartTime = 0;
		}
		// The session is cleared on every result; error_code is not read in this method.
		SessionData.clearLoginState();
		SessionData.clearData();
		// -1 closes the host activity, 1 steps back once, and any other value leaves this screen
		// showing.
		switch (jump_code) {
		case -1:
			activity.finish();
			break;
        case 1:
            activity.onBackPressed();
            break;

		default:
			break;
		}
	}

	// 校验密码是否有效.8-16字,且必须同时有字母和数字组成
	private static boolean isValidPassword(String password) {
		if (TextUtils.isEmpty(password)) {
			return false;
		}
		// For example, "abc12345" (8 characters, with letters and digits) passes, "abc123" is too
		// short, and "abcdefgh" has no digit and fails the pattern below.
		if (password.length() < 8 || password.length() > 16) {
			return false;
		}
		// Each lookahead needs one digit and one ASCII letter somewhere in the string; the
		// trailing .* lets any other characters, such as symbols, through.
		return password.matches("^(?=.*[0-9].*)(?=.*[a-zA-Z].*).*$");
	}
}
