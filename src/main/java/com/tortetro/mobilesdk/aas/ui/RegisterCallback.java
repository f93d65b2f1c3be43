/*
 * Receives the registration result and moves the follow-up onto the main thread: success schedules
 * the login with the new account, failure shows the error and ends the login flow with state 2.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.os.Handler;
import android.os.Looper;

import com.tortetro.sdkcore.register.RegisterListener;

final class RegisterCallback implements RegisterListener {
    final LoginProgressDialog dialog;
    
    final String account;
    final String password;
    final LoginProgressDialog.LoginResultCallback callback;

    RegisterCallback(LoginProgressDialog loginDialog, String account, String password, LoginProgressDialog.LoginResultCallback callback) {
        this.dialog = loginDialog;
        this.account = account;
        this.password = password;
        this.callback = callback;
    }

    @Override
    public final void onSuccess() {
        // 延迟2.5秒后再做登录
        new Handler(Looper.getMainLooper()).postDelayed(new DelayedLoginRunnable(this), 2500);
    }

    @Override
    public final void onFailure(int errCode, String errMsg) {
        // RegisterErrorRunnable shows a toast and drives the result callback, so it is posted
        // through the activity's UI thread.
        dialog.activity.runOnUiThread(new RegisterErrorRunnable(this, errMsg, errCode));
    }
}
