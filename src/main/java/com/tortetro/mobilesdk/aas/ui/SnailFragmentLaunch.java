/*
 * Shows the launch screen of the login flow, where the user must tick the terms checkbox before
 * either login route starts. Views are looked up by resource name and wired in onActivityCreated,
 * once the layout from onCreateView exists. The one-key button hands this fragment to
 * LoginProgressDialog as its listener, so the outcome comes back through result. That method
 * records login timing, clears the session data and picks the next screen. A static failure
 * counter lets two qualifying failures send the user to the regular login page.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tortetro.mobilesdk.entry.SnailLoginListener;
import com.tortetro.sdkcore.account.logic.SnailLog;
import com.tortetro.sdkcore.login.LoginSession;
import com.tortetro.sdkcore.open.ProcessListeners;
import com.tortetro.sdkcore.sms.SmsFacade;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.SdkLog;

public class SnailFragmentLaunch extends SnailFragment implements SnailLoginListener {
	private static final String TAG = "SnailFragmentLaunch";
	private Button oneKeyLoginButton;
	private Button commonLoginButton;
	private TextView termsText;
	private TextView appStoreText;
	private boolean pendingFlag;
	private View backButton;
	/**
	 * Static, so the count carries over between instances of this fragment until
	 * handleLoginFailure resets it.
	 */
	private static int loginFailCount = 0;
	CheckBox termsCheckBox;
	private SpannableString appStoreSpannable;
	/**
	 * Counts taps on the app store text; as an instance field it starts again at zero with each
	 * new fragment.
	 */
	int clickCount = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		SdkLog.debug(TAG, "onAttach");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		SdkLog.debug(TAG, "onCreateView");
		return inflater
				.inflate(getLayoutIdByName("snail_launch_layout"),
						 container, false);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		SdkLog.debug(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		bindViews();
	}

	private void bindViews(){
		
		appStoreText = (TextView)findViewByName("app_store_text");
		oneKeyLoginButton = (Button)findViewByName("onekey_login_btn");
		commonLoginButton = (Button)findViewByName("common_login_btn");
		commonLoginButton.setText(Html.fromHtml("<u>" + getStringByName("snail_common_login") + "</u>"));
		termsText = (TextView)findViewByName("terms_text");
		termsCheckBox = (CheckBox)findViewByName("terms_checkbox");
		// Tapping the agreement label toggles the checkbox too; the null check stops a missing
		// checkbox from crashing the tap.
		findViewByName("snail_agree_text").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(termsCheckBox != null){
					if(termsCheckBox.isChecked()){
						termsCheckBox.setChecked(false);
					}else{
						termsCheckBox.setChecked(true);
					}
				}
			}
		});
		this.backButton = findViewByName("back_btn");
		termsText.setText(Html.fromHtml("<u>" + getStringByName("snail_terms") + "</u>"));

		appStoreSpannable = new SpannableString(appStoreText.getText());
		// Colors only the first character (range 0 to 1, exclusive at both ends) with the
		// title_background color.
		appStoreSpannable.setSpan(new ForegroundColorSpan(getColorByName("title_background")), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		appStoreText.setText(appStoreSpannable);
		appStoreText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps need not be close together in time; the fourth tap shows the toast and the
				// counter starts again from zero.
				clickCount++;
				// Tapping four times shows the SDK version
				if(clickCount == 4){
					DeviceInfoUtil.showToast("1.7.9");
					clickCount = 0;
				}
			}
		});
		
		termsText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mainActivity.showFragment(SnailProtocolFragment.class);
			}
		});
		oneKeyLoginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both login buttons check the terms box at tap time and otherwise show a toast
				// asking the user to agree first.
				if(termsCheckBox.isChecked()){
					new LoginProgressDialog(mainActivity).loginWithLocalAccount(SnailFragmentLaunch.this);
				}else{
					DeviceInfoUtil.showToast("请先阅读并同意用户协议");
				}
			}

		});

		commonLoginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(termsCheckBox.isChecked()){
					showLoginFragment();
				}else{
					DeviceInfoUtil.showToast("请先阅读并同意用户协议");
				}
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mainActivity.onBackPressed();
			}
		});
	}

	final void showLoginFragment() {
		mainActivity.showFragment(SnailFragmentLogin.class);
	}

	private void goToLoginFragment(){
		mainActivity.showFragment(SnailFragmentLogin.class);
	}

	@Override
	public void onResume() {
		super.onResume();

	}
	
	private void handleLoginFailure(){
		// The first qualifying failure only raises the count to 1; the second makes it 2, which is
		// above 1, so the count goes back to 0 and the login page opens.
		loginFailCount++;
		if(loginFailCount > 1){
			loginFailCount = 0;
			showLoginFragment();
		}
	}
	
	@Override
	public void result(int errorCode, int resultFlag) {
		// When a start time was recorded, the elapsed time is reported and the start time reset to
		// 0, so one login is reported only once.
		long loginEnd = System.currentTimeMillis();
		if(SnailLog.loginStartTime!=0){
			long costTime = loginEnd - SnailLog.loginStartTime;
			SnailLog.collectLogin(mainActivity, costTime, 0);
			SnailLog.loginStartTime = 0;
		}
		
		// Session data is cleared for every result, before any routing.
		LoginSession.getInstance();
		LoginSession.clearData();
		// Flag 3 opens role selection, 1 opens the login page and -1 finishes the activity. With
		// flag 0, only the listed error codes lead anywhere; any other code or flag leaves this
		// screen showing.
		switch (resultFlag) {
		case 3:
			mainActivity.showFragment(SnailFragmentChooseRole.class);
			break;
		case 0:
			if (errorCode == -19 || errorCode == -21) {
				showLoginFragment();
			}else if(errorCode == -4 || errorCode == -15){
				// Only switches to the login page after repeated failures
				this.handleLoginFailure();
			}
			break;
		case -1:
			mainActivity.finish();
			break;
		 case 1:
			showLoginFragment();
		}
	}

	@Override
	protected final void onSetupData() {
		super.onSetupData();
        // Passes -2 to the login process listeners each time data is set up for this screen.
        ProcessListeners.finishLoginProcess(-2);
	}
	
	@Override
	public void onDestroy() {
		// The SMS sender is released before the fragment's own teardown in super.onDestroy.
		SmsFacade.releaseSendSms();
		super.onDestroy();
	}

}
