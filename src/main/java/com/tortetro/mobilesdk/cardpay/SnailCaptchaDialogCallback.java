/*
 * Reports the captcha a user entered, or that the dialog was abandoned.
 */
package com.tortetro.mobilesdk.cardpay;

public interface SnailCaptchaDialogCallback {
	void callback(String captcha);

	void cancle();
}
