/*
 * Reports a card payment's result; CardPayRequest passes -2005, -8 or -9 on failure.
 */
package com.tortetro.mobilesdk.cardpay;

public interface TorteTroCardPayListener {
	void paySuccess();
	void payFaild(int resultCode);
}
