/*
 * Lets a user bind a phone number to their account by showing one of five panels at a time:
 * progress, unbound prompt, bound display, just-bound result and code entry. On activity creation
 * it shows progress and asks the loader for the current bind status, and that callback picks a
 * panel or leaves the screen. Requesting a code starts a static countdown timer, whose ticks and
 * finish come back through the two listener methods at the end. Submitting sends the phone and
 * code to the loader. The timer and the last phone are static, so a recreated fragment picks up a
 * countdown that is still running.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tortetro.sdkcore.open.BindCallbackListener;
import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkcore.util.RegexUtils;
import com.tortetro.sdkcore.util.SdkUtils;
import com.tortetro.sdkcore.util.TimerCountTask;

/**
 * 绑定账号页面，包含邮箱跟手机的绑定
 */
public class BindAccountFragment extends SnailFragment implements
		TimerCountTask.OnTimerTaskListener {

	/**
	 * Shared by every instance of this fragment; it is created once in onActivityCreated and
	 * afterwards only has its listener re-pointed.
	 */
	static TimerCountTask timerTask;

	private static int bindType;

	static int TYPE_MOBILE = 1;

	/**
	 * Phone used for the latest code request; showCountdownState copies it back into the account
	 * field after the panel is rebuilt.
	 */
	static String lastPhone;

	private LinearLayout backLayout;

	LinearLayout bindedShowLayout;

	LinearLayout bindedLayout;

	LinearLayout unbindedLayout;

	LinearLayout toBindLayout;

	private ScrollView scrollView;

	ProgressBar progressBar;

	private Button getCodeButton;

	private Button submitButton;

	private Button bindButton;

	TextView timerText;

	private TextView unbindedTips;

	TextView bindedText;

	TextView bindedTitle;

	private TextView unbindFaultTips;

	private TextView bindedShowTips;

	private TextView bindPhoneText;

	EditText codeEdit;

	EditText accountEdit;

	ImageView bindedImage;

	private boolean countingDown;

	/**
	 * Compared against TYPE_MOBILE to choose phone or email texts, images and validation.
	 */
	int accountType = TYPE_MOBILE;

	/**
	 * The %s takes the remaining seconds, so 130 gives "130秒后再获取".
	 */
	String countdownFormat = "%s秒后再获取";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.d("TAG", "BindAccountFragment onCreateView");
		return inflater.inflate(getLayoutRes("snail_user_center_bind_account"),
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d("TAG", "BindAccountFragment onActivityCreated");
		// Reusing an existing timer lets a countdown started by an earlier instance keep running.
		if (timerTask == null) {
			timerTask = new TimerCountTask();
		}
		// Re-pointing the listener makes ticks update this instance's views rather than those of
		// an earlier one.
		timerTask.setOnTimerTaskListener(this);

		// Must run before showLoadingState, which uses the views looked up here.
		initViews();

		showLoadingState();
		// Status result: code 3 shows the unbind prompt, code 2 shows the bound panel with data as
		// the bound number, and any other code leaves the screen.
		loader.setBindCallback(new BindCallbackListener() {

			@Override
			public void onResult(int code, String data) {
				if (code == 3) {
					showUnbindedState();
					setBound(false);
				} else if (code == 2) {
					showBoundState(data);
					setBound(true);
				} else {
					BindAccountFragment.this.activity.onBackPressed();
				}

			}

			@Override
			public void onResult(int code) {
				if (code == 3) {
					showUnbindedState();
					setBound(false);
				} else {
					BindAccountFragment.this.activity.onBackPressed();
				}

			}

		});
	}

	private void initViews() {
		backLayout = (LinearLayout) viewFindByName("back_btn");
		bindedShowLayout = (LinearLayout) viewFindByName("snail_user_center_bindedshow_lloyout");
		bindedLayout = (LinearLayout) viewFindByName("snail_user_center_binded_lloyout");
		unbindedLayout = (LinearLayout) viewFindByName("snail_user_center_unbinded_lloyout");
		toBindLayout = (LinearLayout) viewFindByName("snail_user_center_tobind_lloyout");
		viewFindByName("bindaccount_scrollview");
		progressBar = (ProgressBar) viewFindByName("bindaccount_progress");
		getCodeButton = (Button) viewFindByName("snail_user_center_tobind_account_getcode");
		submitButton = (Button) viewFindByName("snail_user_center_unbind_tobind_submit");
		bindButton = (Button) viewFindByName("snail_user_center_unbind_tobind");
		timerText = (TextView) viewFindByName("snail_user_center_tobind_account_getcode_timer");
		unbindedTips = (TextView) viewFindByName("snail_user_center_unbinded_tips");
		unbindFaultTips = (TextView) viewFindByName("snail_user_center_unbind_fault_tips");
		bindedText = (TextView) viewFindByName("snail_user_center_binded_text");
		bindedTitle = (TextView) viewFindByName("snail_user_center_binded_title");
		bindedShowTips = (TextView) viewFindByName("snail_user_center_binded_show_tips");
		codeEdit = (EditText) viewFindByName("snail_user_center_tobind_account_code");
		accountEdit = (EditText) viewFindByName("snail_user_center_tobind_account");
		bindPhoneText = (TextView) viewFindByName("snail_bind_phone_txt");
		bindedImage = (ImageView) viewFindByName("snail_user_center_binded_image");

		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				BindAccountFragment.this.activity.onBackPressed();

			}
		});
		// Opens the code-entry panel without sending any request.
		bindButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				BindAccountFragment.this.showCountdownState();
			}
		});
		getCodeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The phone is checked for emptiness first, then for format; only a number passing
				// both requests a code.
				if (TextUtils.isEmpty(accountEdit.getText().toString())) {
					SdkUtils.showToast("手机号码不能为空！");
				} else if (!RegexUtils.isPhoneNumber(accountEdit.getText().toString())) {
                        SdkUtils.showToast("您输入的手机号码格式不正确！");
                } else {
					// Stored before the request so the code-entry panel can be refilled from it
					// later.
					lastPhone = accountEdit.getText().toString();
					// Shows 130 at once, before the first tick arrives; isRun is set before
					// startTimer so showCountdownState treats the timer as running.
					timerText.setText(String.format(countdownFormat,
							130));
					toggleCodeButton(false);
					timerTask.isRun = true;
					timerTask.startTimer(130);
					
					loader.requestBindCode(lastPhone, new BindCallbackListener() {
						
						@Override
						public void onResult(int code, String data) {
							
						}
						
						@Override
						public void onResult(int code) {
							// Code 4 is ignored, 7 leaves the screen, 9 ends the countdown so the
							// code button returns, and any other code redraws the code-entry
							// panel, keeping the running countdown.
							if (code != 4) {
								if (code == 7) {
									BindAccountFragment.this.activity.onBackPressed();
								} else if (code == 9) {
									BindAccountFragment.this.notifyCountFinish();
									
								} else {
									BindAccountFragment.this.showCountdownState();
								}
							}
							
						}
					});
				}

			}
		});
		
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checks in order: phone present, phone format (mobile only), then code present;
				// each failure shows its own toast.
				if (accountEdit != null && !TextUtils.isEmpty(accountEdit.getText().toString())) {
					if (accountType == TYPE_MOBILE && !RegexUtils.isPhoneNumber(accountEdit.getText().toString())) {
						SdkUtils.showToast("您输入的手机号码格式不正确！");
					} else if (codeEdit != null && !TextUtils.isEmpty(codeEdit.getText().toString())) {
						// Hides every panel while the submit request is pending.
						BindAccountFragment.this.showLoadingState();
						loader.submitBind(accountEdit.getText().toString(), codeEdit.getText().toString(), new BindCallbackListener() {
							
							@Override
							public void onResult(int code, String data) {
								
							}
							
							@Override
							public void onResult(int code) {
								// Code 4 shows the just-bound panel with the entered phone and
								// sets RESULT_OK on the host activity; 7 leaves the screen; other
								// codes return to code entry with the fields still filled.
								if (code == 4) {
									BindAccountFragment.this.setBound(true);
									BindAccountFragment.this.showBindedState(accountEdit.getText().toString());
									BindAccountFragment.this.activity.setResult(Activity.RESULT_OK);
								} else if (code == 7) {
									BindAccountFragment.this.activity.onBackPressed();
								} else {
									BindAccountFragment.this.showCountdownState();
								}
								
							}
						});
					} else {
						SdkUtils.showToast("验证码不能为空！");
					}
				} else {
					SdkUtils.showToast("手机号码不能为空！");
				}
			}

		});
		
	}

	/**
	 * Shows only the progress bar; used while the status or submit request is pending.
	 */
	final void showLoadingState() {
		progressBar.setVisibility(View.VISIBLE);
		bindedLayout.setVisibility(View.GONE);
		unbindedLayout.setVisibility(View.GONE);
		toBindLayout.setVisibility(View.GONE);
		bindedShowLayout.setVisibility(View.GONE);
	}

	private void showUnbindedState() {
		progressBar.setVisibility(View.GONE);
		bindedLayout.setVisibility(View.GONE);
		bindedShowLayout.setVisibility(View.GONE);
		unbindedLayout.setVisibility(View.VISIBLE);
		toBindLayout.setVisibility(View.GONE);
		if (accountType == TYPE_MOBILE) {
			unbindFaultTips.setText(String.format("您的帐号尚未%s，赶紧去绑定", "绑定手机"));
			unbindedTips.setText("绑定后您可用此手机重置您的帐号密码");
			bindButton.setText("绑定手机");
		} else {
			unbindFaultTips.setText(String.format("您的帐号尚未%s，赶紧去绑定", "绑定手机"));
			unbindedTips.setText("绑定后您可用此邮箱重置您的帐号密码");
			bindButton.setText("绑定手机");
		}
	}

	/**
	 * Used when the status request says the account is already bound; data is appended to the
	 * fixed label, so "138..." shows as "绑定的手机号 : 138...".
	 */
	private void showBoundState(String data) {
		progressBar.setVisibility(View.GONE);
		bindedLayout.setVisibility(View.GONE);
		bindedShowLayout.setVisibility(View.VISIBLE);
		unbindedLayout.setVisibility(View.GONE);
		toBindLayout.setVisibility(View.GONE);

		bindPhoneText.setText("绑定的手机号");
		bindedShowTips.setText("绑定的手机号 : " + data);

		if (accountType == TYPE_MOBILE) {
			bindedImage
					.setImageResource(getDrawableId("userc_bind_phone"));
			bindedTitle.setText("绑定手机");
		} else {
			bindedImage
					.setImageResource(getDrawableId("userc_bind_email"));
			bindedTitle.setText("绑定邮箱");
		}
	}

	/**
	 * Used after a successful submit; shows the submitted account in the bound layout rather than
	 * the bound-display layout.
	 */
	private void showBindedState(String account) {
		progressBar.setVisibility(View.GONE);
		bindedLayout.setVisibility(View.VISIBLE);
		bindedShowLayout.setVisibility(View.GONE);
		unbindedLayout.setVisibility(View.GONE);
		toBindLayout.setVisibility(View.GONE);
		bindedText.setText(account);

		if (accountType == TYPE_MOBILE) {
			bindedImage
					.setImageResource(getDrawableId("userc_bind_phone"));
			bindedTitle.setText("绑定手机");
		} else {
			bindedImage
					.setImageResource(getDrawableId("userc_bind_email"));
			bindedTitle.setText("绑定邮箱");
		}
	}

	private void showCountdownState() {
		progressBar.setVisibility(View.GONE);
		bindedLayout.setVisibility(View.GONE);
		bindedShowLayout.setVisibility(View.GONE);
		unbindedLayout.setVisibility(View.GONE);
		toBindLayout.setVisibility(View.VISIBLE);

		// An empty lastPhone leaves whatever the field already holds.
		if (!TextUtils.isEmpty(lastPhone)) {
			accountEdit.setText(lastPhone);
		}

		// Only a running timer with time left hides the code button; otherwise the button and
		// timer keep their last visibility.
		if (timerTask.sTimeLeft > 0 && timerTask.isRun) {
			timerText
					.setText(String.format(countdownFormat, timerTask.sTimeLeft));
			toggleCodeButton(false);
		}
	}

	private void setBound(boolean bound) {
	}

	/**
	 * Exactly one of the timer text and the code button is visible after each call: true shows the
	 * button, false shows the timer.
	 */
	final void toggleCodeButton(Boolean stopCountdown) {
		if (stopCountdown) {
			timerText.setVisibility(View.GONE);
			getCodeButton.setVisibility(View.VISIBLE);
		} else {
			timerText.setVisibility(View.VISIBLE);
			getCodeButton.setVisibility(View.GONE);
		}
	}
	
	 /**
	  * Called by the timer with the seconds left, e.g. 57 gives "57秒后再获取".
	  */
	 @Override
	    public void notifyUIRefresh(int second) {
	        timerText.setText(String.format(countdownFormat, second));
	    }

	    /**
	     * Also called directly for request code 9; clearing isRun stops showCountdownState from
	     * hiding the code button again.
	     */
	    @Override
	    public void notifyCountFinish() {
	        toggleCodeButton(true);
	        timerTask.isRun = false;
	    }
}
