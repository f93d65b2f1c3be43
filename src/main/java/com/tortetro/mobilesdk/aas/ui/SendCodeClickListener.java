/*
 * Requests an SMS code for the phone data held by VoucherManager and drives the resend countdown
 * in SmsVerifyDialog.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.view.View;

import com.tortetro.mobilesdk.util.StoreApiClient;
import com.tortetro.sdkcore.model.SnailOrdinaryListener;
import com.tortetro.sdkcore.util.DeviceInfoUtil;

final class SendCodeClickListener implements View.OnClickListener {
    final SmsVerifyDialog dialog;

    SendCodeClickListener(SmsVerifyDialog smsDialog) {
        dialog = smsDialog;
    }

    @Override
    public final void onClick(View v) {
        /* 点击事件无效化 */
        dialog.sendButton.setEnabled(false);
        /* 启动定时器 */
        dialog.minuteTimerh.isRun = true;
        // The button is disabled and the countdown starts before the request is sent;
        // SmsVerifyDialog shows the remaining count as seconds and re-enables the button when it
        // finishes.
        dialog.minuteTimerh.startTimer(120);

        StoreApiClient.requestSmsCode(dialog.productInfo.getRawData(), new SnailOrdinaryListener() {
            @Override
            public final void result(int code) {
                // Code 0 leaves the countdown running; every other code, -16 and -7 included,
                // clears isRun and re-enables the button at once so the user can retry, with -16
                // and -7 getting a server-data message.
                switch (code) {
                    case -16:
                        dialog.minuteTimerh.isRun = false;
                        DeviceInfoUtil.showToast("服务器返回数据异常");
                        dialog.sendButton.setEnabled(true);
                        break;

                    case -7:
                        dialog.minuteTimerh.isRun = false;
                        DeviceInfoUtil.showToast("服务器返回数据异常");
                        dialog.sendButton.setEnabled(true);
                        break;

                    case 0:
                        DeviceInfoUtil.showToast("验证码发送成功！");
                        break;

                    default:
                        dialog.minuteTimerh.isRun = false;
                        DeviceInfoUtil.showToast("获取验证码失败！");
                        dialog.sendButton.setEnabled(true);
                        break;
                }
            }
        });
    }
}
