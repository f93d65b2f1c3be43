/*
 * Logs in with the just-registered account after RegisterCallback's delay, reporting to the same
 * LoginResultCallback that closes the progress dialog.
 */
package com.tortetro.mobilesdk.aas.ui;

import com.tortetro.sdkcore.login.account.AccountLoginRequest;
import com.tortetro.sdkcore.util.Md5Util;

final class DelayedLoginRunnable implements Runnable {
    private RegisterCallback registerCallback;

    DelayedLoginRunnable(RegisterCallback registerCallback) {
        this.registerCallback = registerCallback;
    }

    @Override
    public final void run() {
        // The plain password from registration is hashed with Md5Util and upper-cased, just as a
        // newly typed password is in LoginProgressDialog.loginWithAccount.
        new AccountLoginRequest().loginWithAccount(registerCallback.dialog.activity,registerCallback.account,
                Md5Util.encrypt(registerCallback.password).toUpperCase(),
                false,
                registerCallback.callback);
    }
}
