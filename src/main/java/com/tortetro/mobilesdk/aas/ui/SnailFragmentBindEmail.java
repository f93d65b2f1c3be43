/*
 * Drives the account screen for linking an email address. On start it asks the server for the
 * linked email and shows either the linked address or an empty bind form. The form has three
 * states: bind a first email, confirm the old email with a code, then enter a new email and its
 * code. Each state has its own static countdown timer that this fragment listens to, so a
 * countdown still running is shown again when the state's form is reopened. The state held in
 * bindState decides which server calls the get-code and submit buttons make.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyrorel.BillingInterface;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedWriter;
import com.tortetro.sdkcore.util.AccountChecker;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.SdkLog;
import com.tortetro.sdkcore.util.TimerCountTask;

import org.json.JSONObject;

/**
 * Implements the timer listener so the three countdown timers can push their ticks and their
 * finish back into this screen's views.
 */
public class SnailFragmentBindEmail extends SnailFragment implements
		TimerCountTask.OnTimerTaskListener {
	private LinearLayout backLayout;
	ProgressBar progressBar;
	LinearLayout toBindLayout;
	LinearLayout boundLayout;
	private Button changeBindButton;
	TextView timerText;
	private Button getCodeButton;
	private TextView boundTipsText;
	EditText emailInput;
	EditText codeInput;
	Button submitButton;
	TextView titleText;

	/**
	 * Static, so it outlives the fragment instance; it holds the fetched address or the one last
	 * typed before a code was requested. It is reset to empty in initViews.
	 */
	static String boundEmail;

	// Form states; each one also serves as the tag of its countdown timer
	static String tobindState = "tobind";
	static String unbindState = "unbind";
	static String rebindState = "rebind";

	/**
	 * Always assigned from one of the three state fields, never from new strings, so the ==
	 * comparisons in the click handlers and in notifyUIRefresh match by reference.
	 */
	String bindState = tobindState;

	/**
	 * Static so a countdown started by an earlier instance keeps running and can be shown again by
	 * a new one; the three timers are created lazily in onActivityCreated.
	 */
	static TimerCountTask bindTimer;
	static TimerCountTask unbindTimer;
	static TimerCountTask rebindTimer;

	/**
	 * Filled with the seconds left, for example 65 right after a code is requested, and shown in
	 * timerText while the get-code button is hidden.
	 */
	String countdownFormat = "%s秒后再获取";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		SdkLog.debug("TAG", "SnailFragmentBindEmail onCreateView");
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(
				getLayoutIdByName("snail_user_center_bind_account"), container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Each timer is created only once, but the listener is set again on every start so
		// callbacks reach this instance's views rather than those of an earlier instance.
		super.onActivityCreated(savedInstanceState);
		SdkLog.debug("TAG", "SnailFragmentBindEmail onActivityCreated");
		if (bindTimer == null) {
			bindTimer = new TimerCountTask();
		}
		bindTimer.setTimerListener(this);
		if (unbindTimer == null) {
			unbindTimer = new TimerCountTask();
		}
		unbindTimer.setTimerListener(this);
		if (rebindTimer == null) {
			rebindTimer = new TimerCountTask();
		}
		rebindTimer.setTimerListener(this);
		// Views must be looked up before showLoading, which touches progressBar and both layouts.
		initViews();
		showLoading();
		// On success with an "email" key the linked address is shown. On success without it the
		// bind form is shown. On failure or unparsable JSON the screen is closed with an error
		// toast.
		BillingInterface.forgetPwdQueryEmail(mainActivity,
				new BillingInterface.Callback() {

					@Override
					public void onCallback(boolean isSuccess, String jsonString,
							String message) {
						if (isSuccess) {
							try {
								JSONObject data = new JSONObject(jsonString);
								if (data.has("email")) {
									showBoundEmail(data.getString("email"));
									return;
								}
								showBindForm();
								return;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Reached only when the request failed or parsing threw, because both
						// success paths return early.
						mainActivity.onBackPressed();
						DeviceInfoUtil.showToast("服务器返回数据异常");
					}

				}, new SharedReader().getAccountParts());
	}

	private void initViews() {
		// Clears whatever address a previous instance left in the static field before the server
		// answer arrives.
		boundEmail = "";
		backLayout = (LinearLayout) findViewByName("back_btn");
		boundLayout = (LinearLayout) findViewByName("snail_user_center_bindedshow_lloyout");
		toBindLayout = (LinearLayout) findViewByName("snail_user_center_tobind_lloyout");
		progressBar = (ProgressBar) findViewByName("bindaccount_progress");
		getCodeButton = (Button) findViewByName("snail_user_center_tobind_account_getcode");
		submitButton = (Button) findViewByName("snail_user_center_unbind_tobind_submit");
		timerText = (TextView) findViewByName("snail_user_center_tobind_account_getcode_timer");
		boundTipsText = (TextView) findViewByName("snail_user_center_binded_show_tips");
		codeInput = (EditText) findViewByName("snail_user_center_tobind_account_code");
		emailInput = (EditText) findViewByName("snail_user_center_tobind_account");
		titleText = (TextView) findViewByName("snail_bind_phone_txt");
		changeBindButton = (Button) findViewByName("snail_user_center_changebind_submit");

		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mainActivity.onBackPressed();
			}

		});
		// Starts the change flow: the old address must be confirmed with a code first.
		changeBindButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SnailFragmentBindEmail.this.showUnbindForm();
			}

		});

		getCodeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedReader cache = new SharedReader();
				// The empty check runs for every state, and the format check only in the bind and
				// new-email states.
				if (TextUtils.isEmpty(emailInput.getText().toString())) {
					DeviceInfoUtil.showToast("邮箱不能为空！");
				} else {
					// In the first-bind state the countdown starts before the request is sent, so
					// the button stays hidden for 65 seconds even if sending fails.
					if (bindState == tobindState) {
						if (!AccountChecker.isValidEmail(emailInput.getText()
								.toString())) {
							DeviceInfoUtil.showToast("您输入的邮箱格式不正确！");
						} else {
							boundEmail = emailInput.getText().toString();
							timerText.setText(String.format(
									countdownFormat,
									new Object[] { Integer.valueOf(65) }));
							setCodeButtonVisible(false);
							bindTimer.isRun = true;
							bindTimer.startTimerWithTag(65, bindState);
							BillingInterface.bindEmailSend(
									mainActivity, new BillingInterface.Callback() {
										@Override
										public void onCallback(
												boolean isSuccess, String jsonString,
												String message) {
											if (isSuccess) {
												try {
													JSONObject data = new JSONObject(
															jsonString);
													// getString throws when "sessionId" is missing, so
													// such a reply falls through to the send-failed
													// toast even though isSuccess was true.
													String sessionId = data.getString("sessionId");
													if (!TextUtils
															.isEmpty(sessionId)) {
														// A non-empty session id from the reply replaces the
														// stored one, which later requests read through
														// SharedReader.
														new SharedWriter()
																.setSsoSessionId(sessionId);
													}
													DeviceInfoUtil
															.showToast(data
																	.getString("message"));
													return;
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
											DeviceInfoUtil
													.showToast("验证码发送失败！");
										}

									},
									cache.getSsoSessionId(),
									cache.getUuid(),
									cache.getAid(),
									"36",
									boundEmail,
									cache.getAccountParts()
							);
						}
					} else if (bindState == unbindState) {
						// No format check here, because the field was filled from the linked
						// address and locked by showUnbindForm. The request sends only the account
						// parts, so the field's text is stored but not sent.
						boundEmail = emailInput.getText().toString();
						timerText.setText(String.format(countdownFormat,
								new Object[] { Integer.valueOf(65) }));
						setCodeButtonVisible(false);
						unbindTimer.isRun = true;
						unbindTimer.startTimerWithTag(65, bindState);
						BillingInterface
								.bindEmailChangeSendOld(
										mainActivity, new BillingInterface.Callback() {
										@Override
										public void onCallback(
												boolean isSuccess, String jsonString,
												String message) {
											if (isSuccess) {
												try {
													JSONObject data = new JSONObject(
																jsonString);
													DeviceInfoUtil
															.showToast(data
																	.getString("message"));
													return;
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
											DeviceInfoUtil
													.showToast("验证码发送失败！");
										}
									},
										cache.getAccountParts());
					} else if (bindState == rebindState) {
						// The new address is validated, and the code is sent to it along with the
						// account parts.
						if (!AccountChecker.isValidEmail(emailInput.getText()
								.toString())) {
							DeviceInfoUtil.showToast("您输入的邮箱格式不正确！");
						} else {
							boundEmail = emailInput.getText().toString();
							timerText.setText(String.format(
									countdownFormat,
									new Object[] { Integer.valueOf(65) }));
							setCodeButtonVisible(false);
							rebindTimer.isRun = true;
							rebindTimer.startTimerWithTag(65, bindState);
							BillingInterface
									.bindEmailChangeSendNew(
											mainActivity, new BillingInterface.Callback() {
											@Override
											public void onCallback(
													boolean isSuccess,
													String jsonString,
													String message) {
												if (isSuccess) {
													try {
														DeviceInfoUtil
																.showToast(new JSONObject(
																		jsonString)
																		.getString("message"));
														return;
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
												DeviceInfoUtil
														.showToast("验证码发送失败！");
											}

									}, cache
											.getAccountParts(),
											boundEmail);
						}
					}
				}
			}

		});
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedReader cache = new SharedReader();
				// The email must be non-empty before the code is checked, so an empty email shows
				// only the email toast.
				if (emailInput == null
						|| TextUtils
								.isEmpty(emailInput.getText().toString())) {
					DeviceInfoUtil.showToast("邮箱不能为空！");
				} else if (codeInput == null
						|| TextUtils
								.isEmpty(codeInput.getText().toString())) {
					DeviceInfoUtil.showToast("验证码不能为空！");
				} else {
					if (bindState == tobindState) {
						if (!AccountChecker.isValidEmail(emailInput.getText()
								.toString())) {
							DeviceInfoUtil.showToast("您输入的邮箱格式不正确！");
						} else {
							// Only this branch shows the spinner; the other two states keep the
							// form visible while their request runs.
							SnailFragmentBindEmail.this.showLoading();
							BillingInterface
									.bindEmail(
											mainActivity, new BillingInterface.Callback() {
											@Override
											public void onCallback(
													boolean isSuccess,
													final String jsonString,
													String message) {
													if (isSuccess) {
														try {
															JSONObject data = new JSONObject(jsonString);
															String sessionId = data.getString("sessionId");
															if (!TextUtils.isEmpty(sessionId)) {
																new SharedWriter()
																		.setSsoSessionId(sessionId);
															}

															DeviceInfoUtil
																	.showToast(data
																			.getString("message"));
															// This reply signals success with "msgcode" equal to
															// 1, while the change flow below reads "code". On
															// success the screen closes; otherwise the bind form
															// is shown again with the code cleared.
															if (data.getInt("msgcode") == 1) {
																mainActivity
																		.onBackPressed();
																return;
															} else {
																showBindForm();
																return;
															}
														} catch (Exception e) {
															e.printStackTrace();
														}
													}

													// Reached when the request failed or parsing threw.
													// showBindForm refills the field from boundEmail,
													// which the get-code click set.
													showBindForm();
													DeviceInfoUtil
															.showToast("绑定邮箱失败");
												}

											}, cache
													.getSsoSessionId(),
											cache
													.getUuid(),
											cache
													.getAid(),
											"36",
											emailInput.getText().toString(),
											cache
													.getAccountParts(),
											codeInput.getText().toString());
						}
					} else if (bindState == unbindState) {
						// Confirms the code sent to the old address; only the account parts and
						// the code are sent.
						BillingInterface
								.bindEmailChangeCheckCode(
										mainActivity, new BillingInterface.Callback() {
										@Override
										public void onCallback(
												boolean isSuccess,
												String jsonString,
												String message) {
											if (isSuccess) {
												try {
													JSONObject data = new JSONObject(jsonString);
													// When "code" is 1 the old address is confirmed and
													// the form moves to the new-email state. Any other
													// value keeps the confirm form and shows the server
													// message.
													if (data.getInt("code") == 1) {
														emailInput.setText("");
														showRebindForm();
														return;
													} else {
														showUnbindForm();
														DeviceInfoUtil
																.showToast(data
																		.getString("message"));
														return;
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}

											showUnbindForm();
											DeviceInfoUtil
													.showToast("绑定邮箱失败");
										}
									},
										cache
												.getAccountParts(),
										codeInput.getText().toString());
					} else if (bindState == rebindState) {
						if (!AccountChecker.isValidEmail(emailInput.getText()
								.toString())) {
							DeviceInfoUtil.showToast("您输入的邮箱格式不正确！");
						} else {
							// Sends the new address with its code; "code" equal to 1 closes the
							// screen, and any other value reopens the new-email form empty.
							BillingInterface
									.bindEmailChange(
											mainActivity, new BillingInterface.Callback() {
											@Override
											public void onCallback(
													boolean isSuccess,
													String jsonString,
													String message) {
												if (isSuccess) {
													try {
														JSONObject data = new JSONObject(jsonString);
														DeviceInfoUtil
																.showToast(data
																		.getString("message"));
														if (data.getInt("code") == 1) {
															mainActivity
																	.onBackPressed();
															return;
														} else {
															showRebindForm();
															return;
														}
													} catch (Exception e) {
														// Unlike the other callbacks, a parse error here
														// only shows the toast and leaves the form as it is.
														e.printStackTrace();
														DeviceInfoUtil
																.showToast("绑定邮箱失败");
													}
												} else {
													showRebindForm();
													DeviceInfoUtil
															.showToast("绑定邮箱失败");
												}
											}

										}, cache
													.getAccountParts(),
											emailInput.getText().toString(),
											codeInput.getText().toString());
						}
					}
				}
			}

		});
	}

	/**
	 * Hides both layouts while a request runs; one of the show methods below must later hide the
	 * spinner again.
	 */
	final void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
		toBindLayout.setVisibility(View.GONE);
		boundLayout.setVisibility(View.GONE);
	}

	private void showBoundEmail(String email) {
		// Stored so that showUnbindForm can later fill and lock the email field with this address.
		boundEmail = email;
		progressBar.setVisibility(View.GONE);
		boundLayout.setVisibility(View.VISIBLE);
		toBindLayout.setVisibility(View.GONE);
		titleText.setText("绑定的邮箱号");
		boundTipsText.setText("绑定的邮箱 : " + email);
	}

	/**
	 * Switches to confirming the old address. If boundEmail is empty the field keeps its text and
	 * its enabled state.
	 */
	private void showUnbindForm() {
		progressBar.setVisibility(View.GONE);
		boundLayout.setVisibility(View.GONE);
		toBindLayout.setVisibility(View.VISIBLE);
		bindState = unbindState;

		if (!TextUtils.isEmpty(boundEmail)) {
			emailInput.setText(boundEmail);
			emailInput.setEnabled(false);
		}
		codeInput.setText("");
		submitButton.setText(getStringByName("snail_bind_change_btn"));
		titleText.setText(getStringByName("snail_bind_email"));
		emailInput.setHint(getStringByName("snail_common_hint_email"));
		// Restores a running countdown: for example sTimeLeft 30 with isRun true shows "30" in the
		// text and hides the get-code button; otherwise the button is shown.
		if (unbindTimer.sTimeLeft > 0 && unbindTimer.isRun) {
			timerText.setText(String.format(countdownFormat,
					new Object[] { Integer.valueOf(unbindTimer.sTimeLeft) }));
			setCodeButtonVisible(false);
		} else {
			setCodeButtonVisible(true);
		}
	}

	/**
	 * Switches to the first-bind state and keeps the field editable, refilled with the last
	 * address for which a code was requested, if any.
	 */
	private void showBindForm() {
		progressBar.setVisibility(View.GONE);
		boundLayout.setVisibility(View.GONE);
		toBindLayout.setVisibility(View.VISIBLE);
		bindState = tobindState;

		if (!TextUtils.isEmpty(boundEmail)) {
			emailInput.setText(boundEmail);
			emailInput.setEnabled(true);
		}
		codeInput.setText("");
		submitButton.setText(getStringByName("snail_bind_btn"));
		titleText.setText(getStringByName("snail_bind_email"));
		emailInput.setHint(getStringByName("snail_common_hint_email"));
		// Same restore rule as the other forms, but reading bindTimer, so each state shows only
		// its own countdown.
		if (bindTimer.sTimeLeft > 0 && bindTimer.isRun) {
			timerText.setText(String.format(countdownFormat,
					new Object[] { Integer.valueOf(bindTimer.sTimeLeft) }));
			setCodeButtonVisible(false);
			return;
		}
		setCodeButtonVisible(true);
	}

	/**
	 * Always starts with an empty, editable field, because a new address is expected here.
	 */
	private void showRebindForm() {
		progressBar.setVisibility(View.GONE);
		boundLayout.setVisibility(View.GONE);
		toBindLayout.setVisibility(View.VISIBLE);
		bindState = rebindState;

		emailInput.setText("");
		emailInput.setEnabled(true);
		codeInput.setText("");
		submitButton.setText(getStringByName("snail_bind_btn"));
		titleText.setText(getStringByName("snail_bind_email"));
		emailInput.setHint(getStringByName("snail_common_hint_email"));
		if (rebindTimer.sTimeLeft > 0 && rebindTimer.isRun) {
			timerText.setText(String.format(countdownFormat,
					new Object[] { Integer.valueOf(rebindTimer.sTimeLeft) }));
			setCodeButtonVisible(false);
		} else {
			setCodeButtonVisible(true);
		}
	}

	/**
	 * Exactly one of the two is visible at any time: true shows the button and hides the countdown
	 * text, false does the reverse.
	 */
	final void setCodeButtonVisible(Boolean isGetCodeButton) {
		if (isGetCodeButton) {
			timerText.setVisibility(View.GONE);
			getCodeButton.setVisibility(View.VISIBLE);
		} else {
			timerText.setVisibility(View.VISIBLE);
			getCodeButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void notifyUIRefresh(final int timeLeft, String tag) {
		// A tick is drawn only when its timer's tag equals the current state, so a timer from
		// another state ticking in the background does not overwrite the text.
		if (tag == bindState) {
			timerText.setText(String.format(countdownFormat,
					new Object[] { Integer.valueOf(timeLeft) }));
		}
	}

	@Override
	public void notifyCountFinish(final String tag) {
		// The button is shown again whichever timer finished. Clearing isRun stops the show
		// methods from restoring a countdown that has ended.
		setCodeButtonVisible(true);
		if (tag == tobindState) {
			bindTimer.isRun = false;
		} else if (tag == unbindState) {
			unbindTimer.isRun = false;
		} else if (tag == rebindState) {
			rebindTimer.isRun = false;
		}
	}
}
