/*
 * Posts a card payment form built from a TorteTroCardPay, the captcha id from CaptchaFetcher, the
 * SDK app id and the stored account, then maps the JSON reply to a TorteTroCardPayListener. A
 * msgcode of 1 means success. Any other code shows a toast and reports -2005, a reply that can't
 * be read reports -8, and a network failure reports -9.
 */
package com.tortetro.mobilesdk.cardpay;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.SdkLog;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public final class CardPayRequest {


	public final void send(final TorteTroCardPay cardPay, final TorteTroCardPayListener listener) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams rp = new RequestParams();
		rp.put("cardNo", cardPay.getCardNo());
		rp.put("cardPassword", cardPay.getCardPassword());
		rp.put("captchaValue", cardPay.getCaptcha());
		rp.put("random", CaptchaFetcher.accountId);
		rp.put("gameId", String.valueOf(SdkEntry.getInstance().getAppId()));
		rp.put("imprestDestination", "2");
		rp.put("areaId", cardPay.getAreaId());
		// Both passport fields carry the same stored account value.
		rp.put("passport", new SharedReader().getAccountParts());
		rp.put("retypePassport", new SharedReader().getAccountParts());
		// The role id is nested in a JSON object that is sent as one string field named ext.
		Map<String, Object> ext = new HashMap<String, Object>();
		ext.put("roleId", cardPay.getRoleId());
		rp.put("ext", new JSONObject(ext).toString());

		String cardPayUrl = String.format("https://card.api.example/app/%s/%s/ext/wncard", "YOUR_APP_ID", "6");
		// card number and password must not reach the log
		SdkLog.error("TorteTroCardPayRequest", "sending card pay request");

		client.post(cardPayUrl, rp, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String result = new String(responseBody, "UTF-8");
					SdkLog.debug("TAG", "torteTroCardPay result is " + result);
					JSONObject jsonObject = new JSONObject(result);
					// optString gives an empty string for a missing key, so a reply without
					// msgcode falls to the failure branch.
					String resultCode = jsonObject.optString("msgcode");
					String msg = jsonObject.optString("message");
					SdkLog.debug("TAG", "torteTroCardPay result code is " + resultCode);
					SdkLog.debug("TAG", "torteTroCardPay result msgcode is " + msg);

					if ("1".equals(resultCode)) {
						listener.paySuccess();
					} else {
						if ("14101".equals(resultCode)) {
							// This checks whether msg is contained in the fixed text, so msg is
							// shown when it equals that text or any part of it. Otherwise a
							// message mentioning 52011 means a wrong card type, and anything else
							// is shown as a wrong password.
							if ("该一卡通已被使用".contains(msg)) DeviceInfoUtil.showToast(msg);
							else if (msg.contains("52011")) {
								DeviceInfoUtil.showToast("充值卡类型错误.");
							} else {
								DeviceInfoUtil.showToast("充值卡密码错误.");
							}
						} else {
							if (msg.contains("52011")) {
								DeviceInfoUtil.showToast("充值卡类型错误.");
							}else {
								DeviceInfoUtil.showToast(msg);
							}
						}
						listener.payFaild(-2005);

					}
				} catch (Exception e) {
					SdkLog.error("TAG", e.getMessage(), e);
					listener.payFaild(-8);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				SdkLog.error("TAG", error.getMessage(), error);
				listener.payFaild(-9);
				DeviceInfoUtil.showToast("访问失败");
			}
		});
	}

}
