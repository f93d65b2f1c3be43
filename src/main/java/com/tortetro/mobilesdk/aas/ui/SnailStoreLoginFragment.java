/*
 * Store login screen: shows the game's icon and label, read from the host application's info, plus
 * a stored alias. From here the user logs in with that stored account, switches to the normal
 * login screen, or opens registration. The fragment arguments carry the credentials, which are
 * copied into balanceLoader on click before SnailAgreeLoginHelper.agreeLogin runs with this
 * fragment as listener. balanceLoader is started in onAttach and released and stopped in
 * onDestroy, so values set on click are used while it runs. result clears the session and routes
 * by jump_code, and for jump_code 0 also by error_code.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetro.mobilesdk.entry.SnailLoginListener;
import com.tortetro.sdkcore.aas.logic.SnailLog;
import com.tortetro.sdkcore.aas.model.SessionData;
import com.tortetro.sdkcore.open.LoginProcessManager;
import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkcore.util.SdkUtils;

public class SnailStoreLoginFragment extends SnailFragment implements SnailLoginListener {
	Bundle arguments;
	byte clickCount;
	private ApplicationInfo appInfo;
	private static final String TAG = "SnailStoreLoginFragment";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		balanceLoader.setActivity(this.activity);
		balanceLoader.start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.d(TAG, "onCreateView");
		return inflater
				.inflate(getLayoutResId("snail_storelogin_fragment"), container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Logger.d(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		// Reset whenever the views are rebuilt, so the icon tap counter starts from zero.
		clickCount = 0;
		appInfo = activity.getApplicationInfo();
		arguments = getArguments();
		// getArguments() must not be null here: without an arguments bundle this line throws, so
		// whoever shows this fragment has to supply one.
		String alias = arguments.getString("alias");

		if (!SdkUtils.isObox()) {
			TextView account = (TextView) findViewByName("text_storeaccount");
			if (!TextUtils.isEmpty(alias) && account != null) {
				account.setText(String.format("免商店账号:%s", alias));
				CharSequence contentSequence = account.getText();
				SpannableString spannableString = new SpannableString(contentSequence);
				// The span starts at index 6, the length of the fixed prefix "免商店账号:", so only the
				// alias is colored. For example, alias "abc" gives a 9-character string colored
				// from 6 to 9.
				spannableString.setSpan(new ForegroundColorSpan(getColorResId("login_btn")),
						6, contentSequence.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				account.setText(spannableString);
			}
			findViewByName("view_back").setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					activity.onBackPressed();
				}
			});
		}
		ImageView gameIcon = (ImageView) findViewByName("game_icon");
		Drawable drawable = getGameIcon();
		if (drawable != null) {
			gameIcon.setImageDrawable(drawable);
		}
		gameIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The counter is checked after the increment, so the fourth tap (count 4) shows
				// the toast and resets it to 0; the byte never grows past 4.
				clickCount++;
				if (clickCount > 3) {
					SdkUtils.showToast("1.4.0");
					clickCount = 0;
				}
			}
		});
		TextView gameName = (TextView) findViewByName("game_name");
		CharSequence gameNameStr = getGameName();
		if (!TextUtils.isEmpty(gameNameStr)) {
			gameName.setText(gameNameStr);
		}
		Button storeLogin = (Button) findViewByName("btn_storelogin");
		if (SdkUtils.isObox()) {
			// An empty alias gives the text without a name instead of printing "null"; focus goes
			// to this button.
			storeLogin.setText(String.format("使用Obox帐号%s登录",(TextUtils.isEmpty(alias) ? "" : alias)));
			storeLogin.requestFocus();
		}
		storeLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// "o_k" picks which credentials to use: true means "a_i" and "ca_u", false means
				// "p_n", "n_n_u" and the "i_f_r_r" remember flag. If either required string is
				// empty, a toast is shown and the login is not attempted.
				if (arguments.getBoolean("o_k")) {
					String account_id = arguments.getString("a_i");
					String ca_user = arguments.getString("ca_u");
					if (TextUtils.isEmpty(account_id) || TextUtils.isEmpty(ca_user)) {
						SdkUtils.showToast("数据有误，请使用其他登录方式！");
						return;
					}
					balanceLoader.setCaUser(ca_user);
					balanceLoader.setAccountId(account_id);
				}else {
					String phoneNum = arguments.getString("p_n");
					String alias =  arguments.getString("n_n_u");
					boolean isRemember = arguments.getBoolean("i_f_r_r");
					if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(alias)) {
						SdkUtils.showToast("数据有误，请使用其他登录方式！");
						return;
					}
					balanceLoader.setPhoneNumber(phoneNum);
					balanceLoader.setUsername(alias);
					balanceLoader.setRememberFlag(isRemember);
				}

				// Reached only when the chosen branch had all its values; both branches end in
				// this same agreeLogin call.
				SnailAgreeLoginHelper agreeLoginHelper = new SnailAgreeLoginHelper(activity);
				agreeLoginHelper.agreeLogin(SnailStoreLoginFragment.this);
			}
		});

		Button otherLogin = (Button) findViewByName("btn_otherlogin");
		otherLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToLoginFragment();
			}
		});

		Button register = (Button) findViewByName("btn_register");
		register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.showFragment(SnailRegisterFragment.class);
			}
		});
	}

	@Override
	public void onDestroy() {
		// Paired with the start() in onAttach.
		balanceLoader.release();
		balanceLoader.stop();
		super.onDestroy();
	}

	@Override
	protected final void onLoginCancelled() {
		super.onLoginCancelled();
		//商店免登录直接修改状态码为取消
		LoginProcessManager.finishLoginProcess(-2);
	}

	/**
	 * Returns null when appInfo is missing or loading throws; the caller then keeps the layout's
	 * own icon. getGameName below follows the same rule for the label.
	 */
	private Drawable getGameIcon() {
		if (appInfo != null) {
			try {
				return appInfo.loadIcon(activity.getPackageManager());
			} catch (Exception e) {
				Logger.w(TAG, "can't load game icon");
				Logger.w(TAG, e);
			}
		}
		Logger.w(TAG, "getGameIcon appInfo is null!");
		return null;
	}

	private CharSequence getGameName() {
		if (appInfo != null) {
			try {
				return appInfo.loadLabel(activity.getPackageManager());
			} catch (Exception e) {
				Logger.w(TAG, "can't load game label");
				Logger.w(TAG, e);
			}
		}
		Logger.w(TAG, "getGameName appInfo is null!");
		return null;
	}

	/**
	 * Shared by the other-login button and by result, so both lead to the same login screen.
	 */
	final void goToLoginFragment() {
		activity.showFragment(SnailLoginFragment.class);
	}
	
	@Override
	public void result(int error_code, int jump_code) {
		// A loginStartTime of 0 means no timing is pending; resetting it after reporting means
		// each start is collected only once.
		if (SnailLog.loginStartTime != 0) {
			long loginCostTime = System.currentTimeMillis()
					- SnailLog.loginStartTime;
			SnailLog.collectLogin(activity, loginCostTime, 0);
			SnailLog.loginStartTime = 0;
		}
		SessionData.clearLoginState();
		SessionData.clearData();
		// Unlike the registration screen, 1 shows the login fragment instead of stepping back, and
		// 3 opens role selection. In case 0 the screen changes only for the two error codes
		// checked there; any other value leaves this screen showing.
		switch (jump_code) {
		case 1:
			goToLoginFragment();
			break;
		case -1:
			activity.finish();
			break;
		case 0:
			// only these error codes send the user back to the login screen
			if (error_code == -19
					|| error_code == -21) {
				goToLoginFragment();
			}
			break;
		case 3:
			activity.showFragment(SnailChooseRoleFragment.class);
			break;
		default:
			break;
		}
	}
}
