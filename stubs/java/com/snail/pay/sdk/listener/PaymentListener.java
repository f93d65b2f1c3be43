// Stand-in for the charge SDK's result listener (outside billing code, not in this project).
package com.snail.pay.sdk.listener;

public interface PaymentListener {

	/** Told once how the charge ended: 1 paid, any other value not paid. */
	interface OnFinishListener {
		void finishPayProcess(int payCallBack);
	}
}
