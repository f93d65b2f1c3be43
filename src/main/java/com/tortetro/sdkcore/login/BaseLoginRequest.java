/*
 * Handles the server's reply to a login request. Subclasses send the login call themselves and
 * pass the JSON text to parseLoginResult. On success it saves the account data through
 * SharedWriter and then calls SdkServerUtil.login with the returned aid and sessionId. On failure
 * it reports through handleLoginError, which shows a toast and ends the listener with a negative
 * error code. The context is taken from SdkEntry when the object is built, so SdkEntry must
 * already hold a context before any request is created.
 */
package com.tortetro.sdkcore.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tortetro.sdkcore.account.logic.LoginCallbackListener;
import com.tortetro.sdkcore.account.logic.SdkServerUtil;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedCleaner;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedWriter;
import com.tortetro.sdkcore.login.uplink.UplinkLoginRequest;
import com.tortetro.sdkcore.open.ChannelType;
import com.tortetro.sdkcore.util.AccountChecker;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.DeviceUtil;
import com.tortetro.sdkcore.util.SdkConfig2;
import com.tortetro.sdkcore.util.SdkLog;

import org.json.JSONObject;

public abstract class BaseLoginRequest {

    /**
     * 当前Request的TAG
     */
    protected String TAG = "SdkLogin";

    protected Context context;

    /**
     * 構造函数
     */
    protected BaseLoginRequest() {

        // This context is read once per request object, and every device-id and storage helper
        // below uses it.
        context = SdkEntry.getInstance().getContext();
    }

    /**
     * 解析登陆等接口返回的数据
     *
     * @param activity
     * @param result
     * @param deviceId
     * @param cimsi
     * @param isOkLogin
     * @param inputName
     * @param inputPwd
     * @param isFirst
     * @param listener
     */
    protected final void parseLoginResult(Activity activity,
            String result, String deviceId, String cimsi,
            boolean isOkLogin, String inputName, String inputPwd,
            boolean isFirst,
            LoginCallbackListener listener) {
        SdkLog.d(TAG, "parseLoginResult is " + result);
        try {
            JSONObject json = new JSONObject(result);
            // getInt throws when msgcode is missing or not a number, so control goes to the catch
            // block and the listener gets -7.
            int msgcode = json.getInt("msgcode");

            SharedWriter sw = new SharedWriter();
            // 成功
            if (msgcode == 1) {
                // A msgcode of 1 still counts as a failure when sessionId is empty. A missing key
                // makes getString throw, which is reported as -7.
                String sessionId = json.getString("sessionId");
                if (!TextUtils.isEmpty(sessionId)) {

                    String aid = json.getString("aid");
                    String account = json.getString("account");
                    String alias = json.getString("alias");

                    sw.setAlias(alias);
                    sw.setAccount(account);
                    // The stored login name is the typed name if there is one, otherwise the
                    // alias, otherwise the account. For example, a one-key login passes an empty
                    // inputName, so the alias is stored, or the account if the alias is empty.
                    if (!TextUtils.isEmpty(inputName)) {
                        sw.setStoredValue(inputName, inputPwd, isFirst);
                    } else {
                        if (!TextUtils.isEmpty(alias)) {
                            sw.setStoredValue(alias, inputPwd, isFirst);
                        } else {
                            sw.setStoredValue(account, inputPwd, isFirst);
                        }
                    }

                    sw.setAid(aid);
                    // 如果用alias或者account登录成功，保存密码
                    if (account.equalsIgnoreCase(inputName)
                            || alias.equalsIgnoreCase(inputName)) {
                        if (!TextUtils.isEmpty(inputPwd)) {
                            sw.setPassword(inputPwd);
                        }
                    }
                    // 是否用account登录
                    if (account.equalsIgnoreCase(inputName)) {
                        sw.setIsAccLogin(true);
                    } else {
                        sw.setIsAccLogin(false);
                    }

                    sw.setFirstRegResult(isFirst);
                    sw.setOkFlag(isOkLogin);
                    //如果是邮箱方式登陆
                    if (AccountChecker.isEmail(inputName)) {
                        sw.setEmailEnabled(true);
                    } else {
                        sw.setEmailEnabled(false);
                    }

                    //如果是STORE渠道
                    if (SdkConfig2.channelType == ChannelType.STORE) {
                        //脱机登陆要保存脱机机型
                        if (isOkLogin) {
                            // ImsiLoginRequest.loginWithOneKey sets the fastLogin flag just before
                            // parsing. It is cleared here after the offline device model is saved,
                            // so a later login does not save it again.
                            LoginSession loginSession = LoginSession.getInstance();
                            if (loginSession.isFastLogin()) {
                                sw.setOfflineDeviceModel(DeviceUtil.getUuidFromCard(context));
                                loginSession.setFastLogin(false);
                            }
                        } else {
                            // 非脱机登陆要清除脱机机型，以防来回切换
                            new SharedCleaner().clearOfflineDeviceModel();
                        }
                    }



                    // deviceId is saved as the uuid whatever the login path.
                    sw.setUuid(deviceId);
                    // A non-empty cimsi marks a SIM login and is stored as file login info. An
                    // empty one, as account login passes, clears file login and phone-number data
                    // left over from an earlier SIM login.
                    if (!TextUtils.isEmpty(cimsi)) {
                        sw.setInitLogin(true);// 非登录界面登录
                        sw.setFileLoginInfo(cimsi);
                    } else {
                        sw.setInitLogin(false);
                        // 初始化，清除数据
                        SharedCleaner sc = new SharedCleaner();
                        sc.clearFileLogin();
                        sc.clearPhoneNumber();
                    }
                    // 最后调用OKLogin接口
                    SdkServerUtil.login(aid, SdkEntry.getInstance().getAppId(), sessionId,
                            listener);
                } else {
                    // The session, aid and uuid are cleared so that a success code without a
                    // sessionId leaves no partial login state.
                    SharedCleaner sc = new SharedCleaner();
                    sc.clearSession();
                    sc.clearAidAndUuid();
                    BaseLoginRequest.handleLoginError("登录失败", -11,
                            isOkLogin, listener);
                }
            } else if (msgcode == 10016) {
                // 默认
                if (!TextUtils.isEmpty(cimsi)) {
                    // Code 10016 switches to the uplink flow only for SIM logins, meaning cimsi is
                    // non-empty. Account logins get the generic -11 instead.
                    new UplinkLoginRequest().queryUplinkConfig(activity, deviceId, listener);
                } else {
                    BaseLoginRequest.handleLoginError("登录失败", -11, isOkLogin, listener);
                }
            } else {
                // 出错，清理数据
                new SharedCleaner().clearSession();
                // 登陆失败提示
                switch (msgcode) {
                    // Each known server code maps to its own toast and listener code: 13104 gives
                    // -14, 13105 gives -13, 13106 gives -12 and 13108 gives -19. Any other code
                    // gives -11.
                    case 13104:
                        BaseLoginRequest.handleLoginError("密码不正确", -14, isOkLogin, listener);
                        break;
                    case 13105:
                        BaseLoginRequest.handleLoginError("账号被锁定", -13, isOkLogin, listener);
                        break;
                    case 13106:
                        BaseLoginRequest.handleLoginError("账号已冻结", -12, isOkLogin, listener);
                        break;
                    case 13108:
                        BaseLoginRequest.handleLoginError("快速登录状态已过期，请于账号登录后再使用", -19, isOkLogin, listener);
                        break;
                    default:
                        BaseLoginRequest.handleLoginError("登录失败", -11, isOkLogin, listener);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This catch covers malformed JSON and missing keys anywhere above, even after some
            // values have already been written to storage.
            BaseLoginRequest.handleLoginError("服务器返回数据异常", -7, isOkLogin, listener);
        }
    }

    /**
     * 处理登陆错误
     *
     * @param msg
     * @param errorCode
     * @param isOkLogin
     * @param listener
     */
    protected static void handleLoginError(String msg, int errorCode,
            boolean isOkLogin, LoginCallbackListener listener) {
        DeviceInfoUtil.showToast(msg);
        // isOkLogin chooses the listener's first argument: 0 for one-key SIM logins and 1 for
        // account logins. The toast is shown even when listener is null.
        if (isOkLogin) {
            if (listener != null) {
                listener.end(0, errorCode);
            }
        } else {
            if (listener != null) {
                listener.end(1, errorCode);
            }
        }
    }

}
