/*
 * Receives the three outcomes of a captcha fetch: an image, no captcha needed, or a failed
 * request.
 */
package com.tortetro.mobilesdk.cardpay;

import android.graphics.Bitmap;

public interface GetTorteTroCardCaptchaListener {

	void hasCaptcha(Bitmap captchaImage); //有验证码

	void notCaptcha(); //无需验证码

	void getCaptchaError();//access,error
}
