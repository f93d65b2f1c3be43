/*
 * Posted by GeneralRegisterHandler when the registration response cannot be decoded or parsed;
 * shows a bad-data toast and ends the flow with (1, -18) if a listener is set.
 */
package com.tortetro.sdkcore.account.logic;

import com.tortetro.sdkcore.util.DeviceInfoUtil;

final class ParseErrorTask implements Runnable {
    private GeneralRegisterHandler owner;

    ParseErrorTask(GeneralRegisterHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        DeviceInfoUtil.showToast("服务器返回数据异常");
        if (owner.loginFlow.loginListener != null) {
        	owner.loginFlow.loginListener
                    .end(1, -18);
        }
    }
}
