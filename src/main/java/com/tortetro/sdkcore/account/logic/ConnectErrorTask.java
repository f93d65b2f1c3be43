/*
 * Posted by GeneralRegisterHandler when the register request fails in transport; shows a
 * cannot-connect toast and ends the flow with (1, -18) if a listener is set.
 */
package com.tortetro.sdkcore.account.logic;

import com.tortetro.sdkcore.util.DeviceInfoUtil;

final class ConnectErrorTask implements Runnable {
    private GeneralRegisterHandler owner;

    ConnectErrorTask(GeneralRegisterHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        DeviceInfoUtil.showToast("无法连接服务器");
        if (owner.loginFlow.loginListener != null) {
        	owner.loginFlow.loginListener
                    .end(1, -18);
        }
    }
}
