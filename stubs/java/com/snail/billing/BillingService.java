// Stand-in for the billing service's client (outside code, not in this project): createOrderNo
// makes an order number from its inputs and a time-based serial, and calls back on the main
// thread. It takes no payment.
package com.snail.billing;

import java.util.concurrent.atomic.AtomicInteger;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class BillingService {

	private static final AtomicInteger SERIAL = new AtomicInteger();

	public static void createOrderNo(Activity activity, String partnerId, String gameCode, String serverId,
			String roleId, String roleConfig, final PaymentOrderCallback callback) {
		String order = partnerId + gameCode + serverId + roleId + System.currentTimeMillis()
				+ String.format("%04d", SERIAL.incrementAndGet() % 10000);
		if (roleConfig != null && !roleConfig.isEmpty()) {
			order += "|" + roleConfig;
		}
		final String orderNo = order;
		Log.i("BillingService", "createOrderNo " + orderNo);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onPaymentOrderCallback(orderNo);
			}
		});
	}
}
