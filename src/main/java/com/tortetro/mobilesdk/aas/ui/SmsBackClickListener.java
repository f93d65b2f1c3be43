/*
 * Closes the SMS dialog and opens a new TicketDialog built from that dialog's activity, order and
 * fromLogin flag.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.view.View;

/**
 * 返回选择面板
 */
final class SmsBackClickListener implements View.OnClickListener {
    private SmsVerifyDialog smsDialog;

    SmsBackClickListener(SmsVerifyDialog smsDialog) {
        this.smsDialog = smsDialog;
    }

    @Override
    public final void onClick(View v) {
        smsDialog.dismiss();
        new TicketDialog(smsDialog.activity, smsDialog.orderInfo, smsDialog.fromLogin).show();
    }
}
