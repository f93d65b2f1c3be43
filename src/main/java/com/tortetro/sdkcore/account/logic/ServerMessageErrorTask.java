/*
 * Posted by GeneralRegisterHandler when registration returns a msgcode other than 1. It shows the
 * server's own message as a toast and ends the flow with (1, -18) if a listener is set.
 */
package com.tortetro.sdkcore.account.logic;

import com.tortetro.sdkcore.util.DeviceInfoUtil;

final class ServerMessageErrorTask implements Runnable {
    private final String message;
	private GeneralRegisterHandler owner;

	ServerMessageErrorTask(GeneralRegisterHandler owner, String message) {
		this.owner = owner;
        this.message = message;
	}

    @Override
    public final void run() {
        DeviceInfoUtil.showToast(message);
        if (owner.loginFlow.loginListener != null) {
        	owner.loginFlow.loginListener
                    .end(1, -18);
        }
    }
 
}
