// Stand-in for the billing service client's order callback (outside code, not in this project).
package com.snail.billing;

public interface PaymentOrderCallback {
	void onPaymentOrderCallback(String orderNo);
}
