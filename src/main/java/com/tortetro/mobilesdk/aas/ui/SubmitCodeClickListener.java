/*
 * Submits the entered SMS code together with the order and selected vouchers to StoreApiClient to
 * complete the purchase.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.text.TextUtils;
import android.view.View;

import com.tortetro.mobilesdk.util.StoreApiClient;
import com.tortetro.sdkcore.util.DeviceInfoUtil;

/**
 * 支付按钮 （验证码支付）
 */
final class SubmitCodeClickListener implements View.OnClickListener {
    private SmsVerifyDialog smsDialog;

    SubmitCodeClickListener(SmsVerifyDialog smsDialog) {
        this.smsDialog = smsDialog;
    }

    @Override
    public final void onClick(View v) {
        String code = smsDialog.codeInput.getEditableText().toString();
        if (TextUtils.isEmpty(code)) {
            DeviceInfoUtil.showToast("验证码不能为空！");
        } else {
            // The dialog closes before the purchase is submitted, and every space in the code is
            // removed before it is sent.
            smsDialog.dismiss();
            code = code.replace(" ", "");
            StoreApiClient.submitPurchase(smsDialog.activity, smsDialog.fromLogin, smsDialog.orderInfo, smsDialog.productInfo.getSelectedVoucherNames(),
                    code, smsDialog.productInfo.getSelectedVoucherId());
        }
    }
}
