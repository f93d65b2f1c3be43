// Stand-in for the charge SDK (outside billing service, not in this project; its charge screen and
// payment channels are not rebuilt). It takes no money: every charge ends unpaid, answered on the
// main thread with PAY_NOT_PAID, the code the caller's listener treats as a failed charge.
package com.snail.pay.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.snail.pay.sdk.listener.PaymentListener;

public class SnailPay {

	public static final int PAY_SUCCESS = 1;
	public static final int PAY_NOT_PAID = 2;

	private static final List<ChargeParams> CHARGES = new CopyOnWriteArrayList<ChargeParams>();

	public static void gameCharge(Activity activity, int platformId, int chargeType, ChargeParams params,
			final PaymentListener.OnFinishListener listener) {
		CHARGES.add(params);
		Log.i("SnailPay", "gameCharge " + platformId + "/" + chargeType + " account=" + params.getAccount()
				+ " least=" + params.getLeastCharge() + " extend=" + params.getExtend() + ": not paid");
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.finishPayProcess(PAY_NOT_PAID);
			}
		});
	}

	/** The charges asked for, oldest first. */
	public static List<ChargeParams> charges() {
		return CHARGES;
	}
}
