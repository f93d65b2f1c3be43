/*
 * Collects a card number and password, asks CaptchaFetcher whether a captcha is needed, and either
 * opens a CaptchaDialog or pays straight away through CardPayRequest. The TorteTroCardPay comes
 * from the fragment arguments and is filled with the card number, password and captcha before
 * sending. On success the static payListener is told and the hosting activity finishes. On failure
 * only the loading dialog closes, as CardPayRequest has already shown a toast.
 */
package com.tortetro.mobilesdk.cardpay;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tortetro.mobilesdk.aas.ui.SnailFragment;
import com.tortetro.mobilesdk.open.OnTorteTroCardPayListener;
import com.tortetro.sdkcore.util.DeviceInfoUtil;

public class TorteTroCardPayFragment extends SnailFragment {

	private final static String TAG = TorteTroCardPayFragment.class.getSimpleName();
	private static String gameCardPayKey = "gameCardPay";
	TorteTroCardPay cardPay;
	LoadingDialog loadingDialog;
	/**
	 * Must be set before a payment succeeds, since paySuccess calls it without a null check.
	 */
	public static OnTorteTroCardPayListener payListener;
	EditText cardNoInput, passwordInput;
	private Button payButton;
	private View backButton;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(getLayoutIdByName("snail_game_card_pay_fragment"), container,false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);


		// The arguments must carry the TorteTroCardPay under gameCardPayKey; every later setter
		// call assumes it is non-null.
		cardPay = getArguments().getParcelable(gameCardPayKey);
		loadingDialog = new LoadingDialog(mainActivity);
		initViews();

	}

	private void initViews() {
		cardNoInput = (EditText) findViewByName("snail_game_card_no_input");
		passwordInput = (EditText) findViewByName("snail_game_card_password_input");

		payButton = (Button) findViewByName("snail_game_card_topay");
		payButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final String cardNo = cardNoInput.getText().toString();
				final String password = passwordInput.getText().toString();
				if (TextUtils.isEmpty(cardNo) || TextUtils.isEmpty(password)) {
					DeviceInfoUtil.showToast("卡号或密码不能为空");
					return;
				}

				loadingDialog.show();
				// This fetch only decides the path; CaptchaDialog fetches its own image again, so
				// the bitmap here is not used.
				new CaptchaFetcher().fetchCaptcha(new GetTorteTroCardCaptchaListener() {

					@Override
					public void hasCaptcha(Bitmap captchaImage) {
						loadingDialog.dismiss();
						cardPay.setCardNo(cardNo);
						cardPay.setCardPassword(password);
						CaptchaDialog captchaDialog = new CaptchaDialog(mainActivity, cardPay, new SnailCaptchaDialogCallback() {

							@Override
							public void cancle() {
							}

							@Override
							public void callback(String captcha) {
								cardPay.setCaptcha(captcha);
								submit();
							}
						});
						captchaDialog.show();
					}

					@Override
					public void notCaptcha() {
						loadingDialog.dismiss();
						submit();
					}

					@Override
					public void getCaptchaError() {
						loadingDialog.dismiss();
						DeviceInfoUtil.showToast("网络连接异常");
					}
				});
			}
		});
		backButton = findViewByName("back_btn");
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mainActivity.onBackPressed();
			}
		});


	}


	private void submit() {
		// The inputs are read again here, so edits made while the captcha dialog was open are what
		// gets sent.
		final String cardNo = cardNoInput.getText().toString();
		final String password = passwordInput.getText().toString();
		cardPay.setCardNo(cardNo);
		cardPay.setCardPassword(password);

		// Exactly 16 characters are accepted. A 15 or 17 character number shows a toast after the
		// fields have already been copied into cardPay.
		if (cardNo.length() != 16) {
			DeviceInfoUtil.showToast("卡号位数不正确");
			return;
		}

		loadingDialog.show();

		CardPayRequest cardPayRequest = new CardPayRequest();
		cardPayRequest.send(cardPay,new TorteTroCardPayListener() {
			@Override
			public void paySuccess() {
				loadingDialog.dismiss();
				DeviceInfoUtil.showToast("支付成功");
				payListener.paySuccess();
				mainActivity.finish();
			}

			@Override
			public void payFaild(int resultCode) {
				loadingDialog.dismiss();
			}
		});

	}

}
