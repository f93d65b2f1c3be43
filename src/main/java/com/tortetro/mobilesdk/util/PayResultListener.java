/*
 * Turns the pay SDK's finish callback for one order into a ProcessListeners.finishPayProcess code,
 * checking the order id before the callback value.
 */
package com.tortetro.mobilesdk.util;

import android.text.TextUtils;

import com.snail.pay.sdk.listener.PaymentListener;
import com.tortetro.sdkcore.open.ProcessListeners;

final class PayResultListener implements PaymentListener.OnFinishListener {
    private String orderId;

    PayResultListener(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public void finishPayProcess(int payCallBack) {
        // A null or empty order id yields -2004 whatever the callback says, which is the case when
        // StoreApiClient.startCharge is given an empty order id.
        if (TextUtils.isEmpty(orderId)) {
            ProcessListeners.finishPayProcess(-2004);
            return;
        }

        switch (payCallBack) {
            case 1:
                ProcessListeners.finishPayProcess(0);
            return;
            case 2:
                ProcessListeners.finishPayProcess(-2005);
            return;
            default:
                ProcessListeners.finishPayProcess(-2005);
            return;

       }
    }
}
