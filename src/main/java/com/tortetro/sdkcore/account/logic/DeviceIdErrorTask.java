/*
 * Posted by SmsSendTask when LoginManager has no encoded uuid; shows a toast and ends the flow
 * with -5 if a listener is set.
 */
package com.tortetro.sdkcore.account.logic;

import com.tortetro.sdkcore.util.DeviceInfoUtil;

final class DeviceIdErrorTask implements Runnable {
    private SmsSendTask owner;

    DeviceIdErrorTask(SmsSendTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        DeviceInfoUtil.showToast("无法获取设备唯一号");
        if (owner.loginFlow.loginListener != null) {
            owner.loginFlow.loginListener.end(-5);
        }
    }
}
