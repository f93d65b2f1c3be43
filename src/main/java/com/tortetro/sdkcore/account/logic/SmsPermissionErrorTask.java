/*
 * Posted by SmsSendTask when sending the registration SMS throws. It tells the user to log in with
 * an account instead and ends the flow with -21 if a listener is set.
 */
package com.tortetro.sdkcore.account.logic;

import com.tortetro.sdkcore.util.DeviceInfoUtil;

final class SmsPermissionErrorTask implements Runnable {
    private SmsSendTask owner;

    SmsPermissionErrorTask(SmsSendTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        DeviceInfoUtil.showToast("该应用无法获得发短信权限，请使用账号登录");
        if (owner.loginFlow.loginListener != null) {
            owner.loginFlow.loginListener.end(-21);
        }
    }
}
