/*
 * Passes a role verification result on. The callback receives the code first, and then
 * SdkServerUtil.gameLoginByTeam gets the same code and role array together with the SDK context.
 */
package com.tortetro.mobilesdk.aas.ui;

import com.tortetro.sdkcore.account.logic.SdkServerUtil;
import com.tortetro.sdkcore.entry.SdkEntry;

/**
 * 单角色验证结果：以该角色登录游戏并关闭登录界面
 */
final class RoleIdentityListener implements com.tortetro.sdkcore.open.RoleIdentityListener {
    private final LoginProgressDialog.LoginResultCallback callback;

    RoleIdentityListener(LoginProgressDialog.LoginResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void result(int code, String[] role) {
        callback.notifyLoginResult(code, -1);
        SdkServerUtil.gameLoginByTeam(code, role, SdkEntry.getInstance().getContext());
    }
}
