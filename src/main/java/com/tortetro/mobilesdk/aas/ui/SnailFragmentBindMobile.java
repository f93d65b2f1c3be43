/*
 * A user-center fragment that shows, binds or changes the mobile number tied to the account. On
 * start it shows a spinner and asks BindManager whether a number is bound. It then shows either
 * the bound-number view or one shared form whose meaning depends on currentType: bind a first
 * number, verify the old number, or register a replacement. The get-code and submit buttons branch
 * on currentType and send and check codes through BindManager, MobileBindManager or
 * BillingInterface, and their callbacks move the screen to the next form. Three static countdown
 * timers, one per form, limit how often codes can be requested and report back through the timer
 * listener methods, keyed by a type tag.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.os.Bundle;
import android.text.InputType;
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
import com.tortetro.sdkcore.bind.BindManager;
import com.tortetro.sdkcore.bind.mobile.MobileBindManager;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.open.BindCallbackListener;
import com.tortetro.sdkcore.util.AccountChecker;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.SdkLog;
import com.tortetro.sdkcore.util.TimerCountTask;

import org.json.JSONObject;

public class SnailFragmentBindMobile extends SnailFragment implements TimerCountTask.OnTimerTaskListener {

	private LinearLayout backButton;
	private Button changeBindButton,
		getCodeButton;
	Button submitButton;

	TextView boundTipsView, phoneLabel;

	LinearLayout boundLayout, toBindLayout;

	EditText phoneInput, codeInput;
	TextView timerText;

	/**
	 * Filled with a count of seconds, e.g. 130 gives the text starting with "130"; used both when
	 * a countdown starts and on every tick.
	 */
	String timerFormat = "%s秒后再获取";

	/**
	 * These tags are compared with == throughout, so the exact instances held here identify both
	 * the active form and the timer that belongs to it.
	 */
	static String TYPE_TOBIND = "tobind";
	static String TYPE_UNBIND = "unbind";
	static String TYPE_REBIND = "rebind";

	/**
	 * Selects the branch taken by both the get-code and submit handlers; only the three show*Form
	 * methods change it.
	 */
	String currentType = TYPE_TOBIND;

	/**
	 * Static, so it is shared by every instance; cleared when the screen opens, set when a code is
	 * requested or a bound number is shown, and used to prefill the unbind form.
	 */
	static String phoneNumber;
	/**
	 * Static so a running countdown outlives the fragment; each is created once and its listener
	 * is re-pointed at the newest fragment in onActivityCreated.
	 */
	static TimerCountTask bindTimer,
	unbindTimer,
	rebindTimer;

	ProgressBar progressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		SdkLog.d("TAG", "SnailFragmentBindMobile onCreateView");
		// The layout is resolved by resource name through the base class, and attachToRoot is
		// false because the framework adds the returned view itself.
		View view = inflater.inflate(
				getLayoutIdByName("snail_user_center_bind_account"),
				container, false);

		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		SdkLog.d("TAG", "SnailFragmentBindMobile onActivityCreated");

		// Reuse any timer left from an earlier instance, but always rebind its listener so ticks
		// update this fragment's views and not a destroyed one.
		if (unbindTimer == null) {
			unbindTimer = new TimerCountTask();
		}
		unbindTimer.setTimerListener(this);

		if (rebindTimer == null) {
			rebindTimer = new TimerCountTask();
		}
		rebindTimer.setTimerListener(this);

		if (bindTimer == null) {
			bindTimer = new TimerCountTask();
		}
		bindTimer.setTimerListener(this);
		phoneNumber = "";

		initViews();

		// Needs initViews to have run first, since it dereferences progressBar and both layouts.
		showLoading();
		new BindManager().queryBindMobile(new BindCallbackListener() {

			@Override
			public void onResult(int resultCode, String resultReason) {

				// Result 3 means no number is bound, 2 means one is bound and resultReason carries
				// it; any other code closes the screen.
				if (resultCode == 3) {
					showBindForm();
				} else if (resultCode == 2) {
					showBoundPhone(resultReason);
				} else {
					mainActivity.onBackPressed();
				}
			}

			// This variant carries no number, so only the not-bound case can be shown; everything
			// else closes the screen.
			@Override
			public void onResult(int resultCode) {
				if (resultCode == 3) {
					showBindForm();
				} else {
					mainActivity.onBackPressed();
				}
			}
		});

	}

	/**
	 * Every show* method and the timer callbacks dereference the view fields set here, so this
	 * must run before any of them.
	 */
	private void initViews() {

		phoneNumber = "";
		backButton = (LinearLayout) findViewByName("back_btn");
		boundLayout = (LinearLayout) findViewByName("snail_user_center_bindedshow_lloyout");
		toBindLayout = (LinearLayout) findViewByName("snail_user_center_tobind_lloyout");
		progressBar = (ProgressBar) findViewByName("bindaccount_progress");
		getCodeButton = (Button) findViewByName("snail_user_center_tobind_account_getcode");
		submitButton = (Button) findViewByName("snail_user_center_unbind_tobind_submit");
		timerText = (TextView) findViewByName("snail_user_center_tobind_account_getcode_timer");

		boundTipsView = (TextView) findViewByName("snail_user_center_binded_show_tips");
		// 输入框
		codeInput = (EditText) findViewByName("snail_user_center_tobind_account_code");
		phoneInput = (EditText) findViewByName("snail_user_center_tobind_account");
		phoneLabel = (TextView) findViewByName("snail_bind_phone_txt");
		changeBindButton = (Button) findViewByName("snail_user_center_changebind_submit");

		phoneLabel.setInputType(InputType.TYPE_CLASS_NUMBER);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainActivity.onBackPressed();
			}
		});

		// First step of changing the number: leaves the bound view for the form that verifies the
		// old number.
		changeBindButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showUnbindForm();
			}
		});

		getCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The empty check covers all three types; the format check is applied only when
				// binding or rebinding, because in the unbind form the box is normally prefilled
				// and locked with the bound number.
				if (TextUtils.isEmpty(phoneInput.getText().toString())) {
					// 手机为空
					DeviceInfoUtil.showToast("手机号码不能为空！");
				} else if (currentType == TYPE_TOBIND) {
					if (!AccountChecker.isMobileNumber(phoneInput
							.getText().toString())) {
						DeviceInfoUtil.showToast("您输入的手机号码格式不正确！");
					} else {
						// The countdown starts before the request is sent, so the button is hidden
						// at once, and it is tagged with currentType so ticks reach the matching
						// form.
						phoneNumber = phoneInput.getText().toString();
						timerText.setText(String.format(timerFormat,
								130));
						updateCodeButton(false);
						bindTimer.isRun = true;
						bindTimer.startTimerWithTag(130, currentType);
						
						// 发送验证码
						new BindManager().sendBindMobileCode(phoneNumber, new BindCallbackListener() {
							
							@Override
							public void onResult(int resultCode, String resultReason) {}
							
							@Override
							public void onResult(int resultCode) {
								// 4 means the code was sent and the countdown keeps running; 7
								// closes the screen; 9 ends the countdown at once so the button
								// returns; any other code redraws the bind form, which keeps the
								// button hidden while bindTimer is still running.
								if (resultCode != 4) {
									if (resultCode == 7) {
										mainActivity.onBackPressed();
									} else if (resultCode == 9) {
										notifyCountFinish(currentType);
									} else {
										showBindForm();
									}
								}
							}
						});
					}
				} else if (currentType == TYPE_UNBIND) {
					// Sends the code to the old number with no format check; success shows the
					// server's "message" as a toast, while a failed call or a reply without that
					// field shows a generic failure toast. The countdown is not stopped in either
					// case.
					phoneNumber = phoneInput.getText().toString();
					timerText.setText(String.format(timerFormat,
							130));
					updateCodeButton(false);
					unbindTimer.isRun = true;
					unbindTimer.startTimerWithTag(130, currentType);
					BillingInterface.bindMobileChangeSendOld(mainActivity,
							new BillingInterface.Callback() {
								@Override
								public void onCallback(boolean isSuc,
										String info, String payinfo) {
									if (!isSuc) {
										DeviceInfoUtil.showToast("验证码发送失败！");
									} else {
										try {
											JSONObject jsonObj = new JSONObject(info);
											String msg = jsonObj.getString("message");
											DeviceInfoUtil.showToast(msg);
										} catch (Exception e) {
											e.printStackTrace();
											DeviceInfoUtil.showToast("验证码发送失败！");
										}
									}
								}
							}, phoneNumber);
				} else if (currentType == TYPE_REBIND) {
					// Same as the unbind branch, but the code goes to the new number, which must
					// pass the format check.
					if (!AccountChecker.isMobileNumber(phoneInput
							.getText().toString())) {
						DeviceInfoUtil.showToast("您输入的手机号码格式不正确！");
					} else {
						phoneNumber = phoneInput.getText().toString();
						timerText.setText(String.format(timerFormat,
								130));
						updateCodeButton(false);
						rebindTimer.isRun = true;
						rebindTimer.startTimerWithTag(130, currentType);
						BillingInterface.bindMobileChangeSendNew(mainActivity,
								new BillingInterface.Callback() {
									@Override
									public void onCallback(boolean isSuc,
											String info, String payinfo) {
										if (!isSuc) {
											DeviceInfoUtil.showToast("验证码发送失败！");
										} else {
											try {
												JSONObject jsonObj = new JSONObject(info);
												String msg = jsonObj.getString("message");
												DeviceInfoUtil.showToast(msg);
											} catch (Exception e) {
												e.printStackTrace();
												DeviceInfoUtil.showToast("验证码发送失败！");
											}
										}
									}
								}, phoneNumber);
					}

				}
			}
		});
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the phone and code boxes must be non-empty before any type-specific check
				// runs.
				if (phoneInput == null
						|| TextUtils.isEmpty(phoneInput.getText().toString())) {
					DeviceInfoUtil.showToast("手机号码不能为空！");
				} else if (codeInput == null
						|| TextUtils.isEmpty(codeInput.getText().toString())) {
					DeviceInfoUtil.showToast("验证码不能为空！");
				} else {
					if (currentType == TYPE_TOBIND) {
						if (!AccountChecker.isMobileNumber(
								phoneInput.getText().toString())) {
							DeviceInfoUtil.showToast("您输入的手机号码格式不正确！");
						} else {
							// Only this branch shows the spinner; the other two leave the form
							// visible while waiting.
							showLoading();
							new MobileBindManager().bindMobile(phoneInput.getText().toString(),
									codeInput.getText().toString(),
									new BindCallbackListener() {
										
										@Override
										public void onResult(int resultCode, String resultReason) {}
										
										@Override
										public void onResult(int resultCode) {
											// 4 means bound: the view switches to the number just
											// entered and the activity result is set to OK for the
											// caller; 7 closes; other codes redraw the bind form
											// with the code box cleared.
											if (resultCode == 4) {
												showBoundPhone(phoneInput.getText().toString());
												mainActivity.setResult(mainActivity.RESULT_OK);
											} else if(resultCode == 7) {
												mainActivity.onBackPressed();
											} else {
												showBindForm();
											}
										}
									});
						}
					} else if (currentType == TYPE_UNBIND) {
						// Checks the code sent to the old number; msgcode 1 moves on to the rebind
						// form, any other msgcode returns to the unbind form with the server's
						// message, and a failed call or bad JSON does the same with a generic
						// toast.
						BillingInterface.bindMobileChangeCheckCode(mainActivity,
								new BillingInterface.Callback() {
									@Override
									public void onCallback(boolean isSuc,
											String info, String payinfo) {
										if (!isSuc) {
											showUnbindForm();
											DeviceInfoUtil
													.showToast("绑定手机失败");
										} else {
											try {
												JSONObject jsonObj = new JSONObject(
														info);
												// 1为成功
												int msgcode = jsonObj
														.getInt("msgcode");
												if (msgcode == 1) {
													showRebindForm();
												} else {
													showUnbindForm();
													String msg = jsonObj
															.getString("message");
													DeviceInfoUtil
															.showToast(
																	msg);
												}
											} catch (Exception e) {
												e.printStackTrace();
												showUnbindForm();
												DeviceInfoUtil
														.showToast("绑定手机失败");
											}
										}
									}
								}, phoneInput.getText().toString(), codeInput
										.getText().toString());
					} else if (currentType == TYPE_REBIND) {
						if (!AccountChecker.isMobileNumber(
								phoneInput.getText().toString())) {
							DeviceInfoUtil.showToast("您输入的手机号码格式不正确！");
						} else {
							// Final step: submits the account id from SharedReader with the new
							// number and its code.
							BillingInterface
									.bindMobileChange(mainActivity,
											new BillingInterface.Callback() {
												@Override
												public void onCallback(
														boolean isSuc,
														String info,
														String payinfo) {
													if (!isSuc) {
														showRebindForm();
														DeviceInfoUtil
																.showToast(
																		"绑定手机失败");
													} else {
														try {
															JSONObject jsonObj = new JSONObject(
																	info);
															// The server message is shown before msgcode is
															// read, so it appears on success and failure alike;
															// if "message" is absent, getString throws and the
															// catch shows the generic failure instead.
															String msg = jsonObj
																	.getString("message");
															DeviceInfoUtil
																	.showToast(
																			msg);
															// 1为成功
															int msgcode = jsonObj
																	.getInt("msgcode");
															// msgcode 1 completes the change and closes the
															// screen; otherwise the user stays on the rebind
															// form to retry.
															if (msgcode == 1) {
																mainActivity.onBackPressed();
															} else {
																showRebindForm();
															}
														} catch (Exception e) {
															e.printStackTrace();
															showRebindForm();
															DeviceInfoUtil
																	.showToast(
																			"绑定手机失败");
														}
													}
												}
											}, new SharedReader().getAid(),
											phoneInput.getText().toString(),
											codeInput.getText().toString());

						}
					}
				}
			}
		});
	}

	/**
	 * Each show* method hides the progress bar again, so this state lasts until one of them runs.
	 */
	final void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
		toBindLayout.setVisibility(View.GONE);
		boundLayout.setVisibility(View.GONE);
	}

	/**
	 * Storing the number in the static field is what lets the later unbind form prefill and lock
	 * the phone box.
	 */
	private void showBoundPhone(String phone) {
		phoneNumber = phone;
		progressBar.setVisibility(View.GONE);
		boundLayout.setVisibility(View.VISIBLE);
		toBindLayout.setVisibility(View.GONE);
		phoneLabel.setText("绑定的手机号");
		boundTipsView.setText("绑定的手机号 : " + phone);
	}

	/**
	 * If a code was requested for the old number less than 130 seconds ago, e.g. 42 seconds
	 * remain, the form reopens showing that count instead of the button.
	 */
	private void showUnbindForm() {

		progressBar.setVisibility(View.GONE);
		boundLayout.setVisibility(View.GONE);
		toBindLayout.setVisibility(View.VISIBLE);

		//当前状态
		currentType = TYPE_UNBIND;

		// 回填绑定手机号码，并且置为不可编辑
		if (!TextUtils.isEmpty(phoneNumber)) {
			phoneInput.setText(phoneNumber);
			phoneInput.setEnabled(false);
		}
		codeInput.setText("");
		submitButton.setText(getStringByName("snail_bind_change_btn"));
		phoneLabel.setText(getStringByName("snail_bind_phone"));
		phoneInput.setHint(getStringByName("snail_common_hint_mobile"));

		if((unbindTimer.sTimeLeft > 0) && unbindTimer.isRun){
			// 还有剩余时间，显示剩余时间
			timerText.setText(String.format(timerFormat, unbindTimer.sTimeLeft));
			updateCodeButton(false);
		} else {
			// 已经没有剩余时间，更换按钮
			updateCodeButton(true);
		}
	}

	/**
	 * The phone box is prefilled and enabled only when a number is stored; otherwise its text and
	 * enabled state are left as they were.
	 */
	private void showBindForm() {

		progressBar.setVisibility(View.GONE);
		boundLayout.setVisibility(View.GONE);
		toBindLayout.setVisibility(View.VISIBLE);

		//当前状态
		currentType = TYPE_TOBIND;

		if (!TextUtils.isEmpty(phoneNumber)) {
			phoneInput.setText(phoneNumber);
			phoneInput.setEnabled(true);
		}
		codeInput.setText("");
		submitButton.setText(getStringByName("snail_bind_btn"));
		phoneLabel.setText(getStringByName("snail_bind_phone"));
		phoneInput.setHint(getStringByName("snail_common_hint_mobile"));

		if((bindTimer.sTimeLeft > 0) && bindTimer.isRun){
			// 还有剩余时间，显示剩余时间
			timerText.setText(String.format(timerFormat, bindTimer.sTimeLeft));
			updateCodeButton(false);
		} else {
			// 已经没有剩余时间，更换按钮
			updateCodeButton(true);
		}
	}

	/**
	 * Cleared and unlocked because this step needs the new number; uses rebindTimer so its
	 * countdown is separate from the other two forms.
	 */
	private void showRebindForm() {

		progressBar.setVisibility(View.GONE);
		boundLayout.setVisibility(View.GONE);
		toBindLayout.setVisibility(View.VISIBLE);

		//当前状态
		currentType = TYPE_REBIND;

		phoneInput.setText("");
		phoneInput.setEnabled(true);
		codeInput.setText("");
		submitButton.setText(getStringByName("snail_bind_btn"));
		phoneLabel.setText(getStringByName("snail_bind_phone"));
		phoneInput.setHint(getStringByName("snail_common_hint_mobile"));

		if((rebindTimer.sTimeLeft > 0) && rebindTimer.isRun){
			// 还有剩余时间，显示剩余时间
			timerText.setText(String.format(timerFormat, rebindTimer.sTimeLeft));
			updateCodeButton(false);
		} else {
			// 已经没有剩余时间，更换按钮
			updateCodeButton(true);
		}
	}

	/**
	 * The timer text and the get-code button take turns being visible: true shows the button,
	 * false shows the countdown.
	 */
	final void updateCodeButton(Boolean isEnable) {
		if (isEnable) {
			timerText.setVisibility(View.GONE);
			getCodeButton.setVisibility(View.VISIBLE);
		} else {
			timerText.setVisibility(View.VISIBLE);
			getCodeButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Called by a timer on each tick; the text changes only when the tag matches the visible form,
	 * so a countdown left running for another form does not overwrite it.
	 */
	@Override
	public void notifyUIRefresh(int millisUntilFinished, String type) {
		if(type == currentType) {
			timerText.setText(String.format(timerFormat, millisUntilFinished));
		}
	}

	/**
	 * Also called directly when sending a bind code returns 9. The button is shown whichever timer
	 * finished, and clearing isRun stops the show*Form methods from restoring that countdown.
	 */
	@Override
	public void notifyCountFinish(String type) {
		updateCodeButton(true);
		if(type == TYPE_TOBIND) {
			bindTimer.isRun = false;
		} else if( type == TYPE_UNBIND) {
			unbindTimer.isRun = false;
		} else if( type == TYPE_REBIND) {
			rebindTimer.isRun = false;
		}
	}

}
