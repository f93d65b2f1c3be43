/*
 * Runs SIM-based login. It reads the IMSI, queries BillingInterface, and then either logs in an
 * existing account with one key, registers a new one through OneKeyRegister using the returned
 * phone number, or falls back to UplinkLoginRequest.queryUplinkConfig. Any failure or unexpected
 * result along the way ends in that uplink fallback, not in an error toast. loginWithOneKey marks
 * LoginSession as a fast login and passes the result to parseLoginResult with isOkLogin true and
 * the IMSI as cimsi. That is what makes the base class save the file login info and, on the STORE
 * channel, the offline device model.
 */
package com.tortetro.sdkcore.login.imsi;

import android.app.Activity;
import android.text.TextUtils;

import com.cyrorel.BillingInterface;
import com.cyrorel.util.BillingStringUtil;
import com.tortetro.sdkcore.account.logic.LoginCallbackListener;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedWriter;
import com.tortetro.sdkcore.login.BaseLoginRequest;
import com.tortetro.sdkcore.login.LoginSession;
import com.tortetro.sdkcore.login.uplink.UplinkLoginRequest;
import com.tortetro.sdkcore.register.OneKeyRegister;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.SdkLog;

import org.json.JSONObject;

public final class ImsiLoginRequest extends BaseLoginRequest {

    /**
     * 構造函数
     */
    public ImsiLoginRequest() {

        TAG = "ImsiLoginRequest";
    }

    /**
     * SIM卡登录
     *
     * @param activity
     */
    public final void loginWithImsi(final Activity activity,
            final String dId, final LoginCallbackListener listener) {

        // With no IMSI, no query is made and the uplink flow takes over directly.
        final String sim = DeviceInfoUtil.getImsi(context);
        SdkLog.d(TAG, "IMSI is " + sim);
        if (TextUtils.isEmpty(sim)) {
            new UplinkLoginRequest().queryUplinkConfig(activity, dId, listener);
        } else {
            ImsiLoginRequest request = this;
            BillingInterface.imsiQuery(context, new BillingInterface.Callback() {

                @Override
                public final void onCallback(boolean operator, String res, String msg) {
                    SdkLog.d(request.TAG, "ImsiQuery callback:" + operator + " ," + res + ", " + msg);
                    if (operator) {
                        try {
                            // The phone number is extracted from the raw response before the JSON
                            // is parsed, and it is passed on whether or not it is empty.
                            String s = BillingStringUtil.updataThreeString(res);
                            SdkLog.d(request.TAG, "ImsiQuery PN:" + s);
                            JSONObject json = new JSONObject(res);
                            int msgcode = json.getInt("msgcode");
                            // A msgcode of 1 with an aid means an account already exists for this
                            // SIM. With no aid, a phone number leads to registration and a missing
                            // number falls back to uplink.
                            if (msgcode == 1) {
                                String aid = json.getString("aid");
                                if (TextUtils.isEmpty(aid)) {// 无aid
                                    if (TextUtils.isEmpty(s)) {// 手机号获取失败
                                        SdkLog.d(request.TAG, "ImsiQuery phone is null");
                                        new UplinkLoginRequest().queryUplinkConfig(activity, dId, listener);
                                    } else {
                                        SdkLog.d(request.TAG, "ImsiQuery phone is " + s);

                                        // 一键注册并登录
                                        new OneKeyRegister().registerOneKey(activity, s, dId, sim, listener);
                                    }
                                } else {
                                    // 有aid，运营商登陆
                                    SdkLog.d(request.TAG, "ImsiQuery aid is " + aid);
                                    // The extracted phone number is passed on, and loginWithOneKey
                                    // stores it through SharedWriter once the callback reports
                                    // success.
                                    request.loginWithOneKey(activity, s, sim, dId, listener);
                                }
                            } else {
                                // 连接UplinkConfig
                                SdkLog.d(request.TAG, "ImsiQuery code is " + msgcode);
                                new UplinkLoginRequest().queryUplinkConfig(activity, dId, listener);
                            }
                        } catch (Exception e) {
                            // Any exception here, including a missing msgcode or aid key, falls
                            // back to uplink.
                            SdkLog.w(request.TAG, "ImsiQuery data error");
                            SdkLog.w(request.TAG, e);
                            // 默认
                            new UplinkLoginRequest().queryUplinkConfig(activity, dId, listener);
                        }
                    } else {
                        // 默认
                        SdkLog.w(request.TAG, "ImsiQuery false");
                        new UplinkLoginRequest().queryUplinkConfig(activity, dId, listener);
                    }
                }

            }, sim);
        }
    }

    /**
     * 一键登录
     *
     * @param activity the activity which request this operation
     * @param dId      the identity of this device sdk supposed
     * @param listener the listener to be called when the authentication has run into end
     */
    public final void loginWithOneKey(final Activity activity, final String phoneNumber, final String imsi,
            final String dId, final LoginCallbackListener listener) {
        SdkLog.d(TAG, "imsiLogin PN:" + phoneNumber + " SI:" + imsi + " UUID:" + dId);

        ImsiLoginRequest request = this;
        // The trailing string arguments go to oneKeyToLoginb unchanged, with dId, imsi and
        // phoneNumber following the fixed values.
        BillingInterface.oneKeyToLoginb(context, new BillingInterface.Callback() {

            @Override
            public final void onCallback(boolean operator, String res, String msg) {
                if (operator) {
                    // The phone number is saved before parsing. parseLoginResult reads the
                    // fast-login flag set next, and clears it only on the STORE channel.
                    SharedWriter sw = new SharedWriter();
                    sw.setPhoneNumber(phoneNumber);
                    LoginSession.getInstance().setFastLogin(true);
                    // An empty inputName and inputPwd make parseLoginResult store the alias or
                    // account as the login name and mark the login as not by account.
                    request.parseLoginResult(activity, res, dId, imsi, true,
                            "", "", false, listener);
                } else {
                    SdkLog.w(request.TAG, "imsiLogin onFailure:" + msg);
                    // A failed one-key login also goes to the uplink flow instead of reporting an
                    // error.
                    new UplinkLoginRequest().queryUplinkConfig(activity, dId, listener);
                }
            }
        }, "AN", "36", dId, imsi, phoneNumber, "2.0");
    }
}
