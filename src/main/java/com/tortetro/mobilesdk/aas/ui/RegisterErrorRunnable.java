/*
 * Shows the registration error message and ends the login flow with state 2, passing the
 * registration error code through as the error code.
 */
package com.tortetro.mobilesdk.aas.ui;

import com.tortetro.sdkcore.util.DeviceInfoUtil;

final class RegisterErrorRunnable implements Runnable {
    private RegisterCallback registerCallback;
    private String errMsg;
    private int errCode;

    RegisterErrorRunnable(RegisterCallback registerCallback, String errMsg, int errCode) {
        this.registerCallback = registerCallback;
        this.errMsg = errMsg;
        this.errCode = errCode;
    }

    @Override
    public final void run() {
        DeviceInfoUtil.showToast(errMsg);
        registerCallback.callback.end(2, errCode);
    }
}
