/*
 * Sends the registration SMS carrying the encoded uuid, then arms LoginManager's timeout task to
 * run after 20 seconds. Without an encoded uuid it posts DeviceIdErrorTask instead. Any exception
 * while building or sending the SMS posts SmsPermissionErrorTask.
 */
package com.tortetro.sdkcore.account.logic;

import android.app.PendingIntent;
import android.content.Intent;

import com.tortetro.sdkcore.login.LoginSession;
import com.tortetro.sdkcore.util.SdkLog;

final class SmsSendTask implements Runnable {
    final LoginManager loginFlow;

    SmsSendTask(LoginManager loginFlow) {
        this.loginFlow = loginFlow;
    }

    @Override
    public final void run() {
        String initStr = "SWA#";
        if (loginFlow.encodedUuid == null) {
            LoginManager.handler.post(new DeviceIdErrorTask(this));
        } else {
            try {
                String message = initStr + loginFlow.encodedUuid;
                SdkLog.d("TAG", "text to send is " + message);
                // The sent-status broadcast carries this action, so only a receiver registered for
                // the same action sees the result.
                Intent regIntent = new Intent("com.snail.mobile.SEND_REG_SMS");
                PendingIntent regSentPI = PendingIntent.getBroadcast(
                        loginFlow.context, 0, regIntent, PendingIntent.FLAG_IMMUTABLE);
                loginFlow.smsManager.sendTextMessage(LoginSession.getInstance().getSessionId(), null, message, regSentPI,
                        null);
                // This line runs only when sendTextMessage did not throw, so the timeout is never
                // armed on the error path.
                LoginManager.handler.postDelayed(loginFlow.timeoutTask, 20000L);
            } catch (Exception e) {
                e.printStackTrace();
                LoginManager.handler.post(new SmsPermissionErrorTask(this));
            }
        }
    }
}
