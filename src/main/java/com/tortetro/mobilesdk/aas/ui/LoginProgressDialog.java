/*
 * Runs login and registration requests behind a progress dialog. Each public entry point sets a
 * message, shows the dialog and wraps the caller's SnailLoginListener in a LoginResultCallback
 * that every request reports to. That callback passes the error code and login state to the
 * listener and closes the dialog, or on forwardTo checks activation and role data first.
 * Registration goes through RegisterCallback, which later logs in with the new account using the
 * same callback.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.tortetro.mobilesdk.AccountStore;
import com.tortetro.mobilesdk.entry.SnailLoginListener;
import com.tortetro.sdkcore.account.logic.LoginCallbackListener;
import com.tortetro.sdkcore.account.logic.SdkServerUtil;
import com.tortetro.sdkcore.aas.model.ResultTable;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.login.account.AccountLoginRequest;
import com.tortetro.sdkcore.login.imsi.ImsiLoginRequest;
import com.tortetro.sdkcore.login.uplink.UplinkLoginRequest;
import com.tortetro.sdkcore.register.GeneralRegister;
import com.tortetro.sdkcore.util.DeviceUtil;
import com.tortetro.sdkcore.util.Md5Util;
import com.tortetro.sdkcore.util.SdkConfig2;

import java.util.HashMap;

/**
 * 登录进度显示对话框
 */
public final class LoginProgressDialog extends ProgressDialog {

    Activity activity;

    public LoginProgressDialog(Activity activity) {
        super(activity);
        // Only notifyLoginResult closes the dialog, so the user cannot dismiss it while a request
        // is pending.
        setCancelable(false);
        this.activity = activity;
    }

    /**
     * 进入本地登录
     * 
     * @param loginListener 自动登录结果监听器
     */
    public final void loginWithLocalAccount(SnailLoginListener loginListener) {
        setMessage("正在登录...");
        show();
        LoginResultCallback resultCallback = new LoginResultCallback(loginListener);
        SharedReader reader = new SharedReader();

        // Chooses the first route whose stored data is complete: one-key IMSI login needs a phone
        // number, the init-login flag, stored login info and a UUID; uplink login needs an aid and
        // a UUID; otherwise the card UUID decides between IMSI login and random registration.
        if(reader.readOkFlag(true)){
            boolean isMobileSet = !TextUtils.isEmpty(reader.getPhoneNumber());
            boolean hasExistUserLoginInfo = !TextUtils.isEmpty(reader.getFileLoginInfo());
            
            if (isMobileSet && reader.isInitLogin() && hasExistUserLoginInfo && reader.hasUuid()) {
                ImsiLoginRequest imsiLoginRequest = new ImsiLoginRequest();
                imsiLoginRequest.loginWithOneKey(activity, reader.getPhoneNumber(), reader.getFileLoginInfo(), reader.getUuid(),
                        resultCallback);
            } else if (reader.hasAid() && reader.hasUuid()) {
                UplinkLoginRequest uplinkLoginRequest = new UplinkLoginRequest();
                uplinkLoginRequest.oneKeyLogin(activity, reader.getAid(), reader.getUuid(), resultCallback);
            } else {
                String imsi = DeviceUtil.getUuidFromCard(getContext());
                // With no UUID from the card there is nothing to log in with, so a random account
                // is registered.
                if (imsi == null) {
                    // 完全随机注册
                    SdkServerUtil.randomRegister(activity, resultCallback);
                } else {
                    ImsiLoginRequest imsiLoginRequest = new ImsiLoginRequest();
                    imsiLoginRequest.loginWithImsi(activity, imsi, resultCallback);
                }
            }
        } else if (reader.hasAccountParts() && reader.hasPassword()) {
            AccountLoginRequest accountLoginRequest = new AccountLoginRequest();
            SharedReader accountReader = new SharedReader();
            accountLoginRequest.loginWithAccount(
                    activity,
                    accountReader.getLoginName(),
                    accountReader.getPassword(),
                    accountReader.isFirstRegResult(),
                    resultCallback);
        } else {
            //完全随机注册
            SdkServerUtil.randomRegister(activity, resultCallback);
        }
    }

    /**
     * 实现正常账号登录
     * 
     * @param loginListener 手动登录结果监听器
     * @param actName       登录名称
     * @param passWord      登录密码
     */
    public final void loginWithAccount(SnailLoginListener loginListener, String actName, String passWord) {

        // 设置进度框
        setMessage("正在登录...");
        this.show();

        LoginResultCallback resultCallback = new LoginResultCallback(loginListener);

        SharedReader sharedReader = new SharedReader();
        String storedPassword = sharedReader.getStoredValue(actName);
        // If the typed text has exactly SHOWN_PASSWORD_LENGTH characters and starts the stored
        // value for this account, it is taken as the saved password, so the full stored value is
        // sent with the account's saved-password flag.
        if (!TextUtils.isEmpty(storedPassword) && storedPassword.startsWith(passWord)
                && passWord.length() == SdkConfig2.SHOWN_PASSWORD_LENGTH) {
            boolean isPasswordSaved = AccountStore.getInstance(activity).isPasswordSaved(actName);
            AccountLoginRequest accountLoginRequest = new AccountLoginRequest();
            accountLoginRequest.loginWithAccount(activity, actName, storedPassword, isPasswordSaved, resultCallback);
        } else {
            // Any other input is treated as a new password: hashed with Md5Util, upper-cased and
            // sent with the saved flag false.
            String encryPassword = Md5Util.encrypt(passWord).toUpperCase();
            AccountLoginRequest accountLoginRequest = new AccountLoginRequest();
            accountLoginRequest.loginWithAccount(activity, actName, encryPassword, false, resultCallback);
        }
    }

    /**
     * 进入注册流程
     * 
     * @param userData     用户输入的用户名或第三方用户的数据
     * @param passData     用户设置的密码或第三方用户的数据
     * @param loginListener 自动登录结果监听器
     */
    public final void registerAccount(SnailLoginListener loginListener, String userData, String passData) {
        setMessage("正在注册...");
        show();
        LoginResultCallback resultCallback = new LoginResultCallback(loginListener);
        GeneralRegister register = new GeneralRegister();
        // RegisterCallback keeps the raw input so the follow-up login can hash the password
        // itself.
        register.register(userData, passData, new RegisterCallback(this, userData, passData, resultCallback));
    }

    /**
     * 登录结果回调
     */
    final class LoginResultCallback implements LoginCallbackListener {
        private LoginResultCallback(SnailLoginListener listener) {
            this.listener = listener;
        }

        private SnailLoginListener listener;

        /**
         * Single exit for every outcome: the listener is told if one was given, and the dialog is
         * closed only if it is still showing.
         */
        final void notifyLoginResult(int errorCode, int loginState) {
            if (listener != null) {
                listener.result(errorCode, loginState);
            }
            
            if(isShowing()){
                dismiss();
            }
        }

        @Override
        public void end(int loginType, int result) {
            // Arguments are swapped on the way out: result becomes the error code and loginType
            // the login state; every branch leaves finalResult equal to loginType, e.g. end(2, -3)
            // reports error -3 with state 2.
            int finalResult = loginType;
            if (loginType == 1) {
                finalResult = 1;
            } else if (loginType == 2) {
                finalResult = 2;
            }
    
            notifyLoginResult(result, finalResult);
        }
        
        @Override
        public void forwardTo() {
            // ActiveStateListener receives this callback; without activation checking, roles are
            // checked directly.
            if (SdkEntry.getInstance().isActiveCheckEnabled()) {
                setMessage("正在验证信息...");
                SdkServerUtil.getActiveState(new ActiveStateListener(this));
            } else {
                checkRoleAccount();
            }
        }
    
        /**
         * 检查角色账号
         */
        void checkRoleAccount() {
            // One role entry triggers an identity check on its nRoleUserId, several report state 3
            // so the app shows its own role page, and none or null report state -1 before the
            // default page is opened, so the dialog is already closed by then.
            HashMap<String, String>[] maps = ResultTable.getInstance().getResultMaps();
            if (maps != null && maps.length > 0) {
                if (maps.length == 1) {
                    // 单角色状态
                    setMessage("正在验证账号...");
                    // No result is reported on this path, so the dialog stays open with the new
                    // message.
                    SdkServerUtil.getRoleIdentity(maps[0].get("nRoleUserId"), new RoleIdentityListener(this));
                } else {
                    // 多角色状态，即进自身应用的角色页面
                    notifyLoginResult(0, 3);
                }
            } else {
                // 无返回或为空时
                notifyLoginResult(0, -1);
                //进入默认页面
                SdkServerUtil.gameLoginDefault(getContext());
            }
        }
    }
}
