/*
 * Receives the outcome of an activation check during login. When activation is needed, it reports
 * code 0 through the callback and opens DialogSnailActivation on SnailMainActivity.hostActivity.
 * Otherwise it hands over to the callback's role check.
 */
package com.tortetro.mobilesdk.aas.ui;

import com.tortetro.sdkcore.open.OnActiveResultListener;

/**
 * 激活状态查询结果：需要激活时关闭登录界面并打开激活页（关闭激活页后进入游戏），否则检查角色
 */
final class ActiveStateListener implements OnActiveResultListener {
    private final LoginProgressDialog.LoginResultCallback callback;

    ActiveStateListener(LoginProgressDialog.LoginResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void needActive() {
        callback.notifyLoginResult(0, -1);
        new DialogSnailActivation(SnailMainActivity.hostActivity).show();
    }

    @Override
    public void unwantedActive() {
        callback.checkRoleAccount();
    }
}
