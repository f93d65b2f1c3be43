/*
 * Handles each poll of the quick-login status made through LoginManager.pollRegisterResult. An
 * empty mobile means the result is not ready, so RetryLoginTask polls again with the same signed
 * parameters 3 seconds later. A transport failure also re-polls after 3 seconds, but through
 * RetryLoginLaterTask, which adds 3 to the retry count instead of 1. Once a mobile arrives,
 * uuidAuth chooses between logging in with the returned aid, a one-key registration, or ending the
 * flow with -20 or -19. Unparsable data ends the flow with -7.
 */
package com.tortetro.sdkcore.account.logic;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tortetro.sdkcore.login.LoginSession;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.SdkLog;

import org.apache.http.Header;
import org.json.JSONObject;

final class QuickLoginHandler extends AsyncHttpResponseHandler {
    private final SignedRequestParams accessParams;
    LoginManager loginFlow;

    QuickLoginHandler(LoginManager loginFlow, SignedRequestParams accessParams) {
        this.loginFlow = loginFlow;
        this.accessParams = accessParams;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            String loginResult = new String(responseBody, "UTF-8");
            SdkLog.d("TAG", "loop result is " + loginResult);
            JSONObject loginObject = new JSONObject(loginResult);
            // getString throws when the key is absent, so a missing mobile lands in the catch and
            // ends the flow with -7 instead of retrying.
            String mobile = loginObject.getString("mobile");
            if (TextUtils.isEmpty(mobile)) {
                LoginManager.handler.postDelayed(new RetryLoginTask(this, accessParams), 3000L);
                return;
            }
            boolean uuidAuth = loginObject.getBoolean("uuidAuth");
            if (uuidAuth) {
                // A confirmed result resets the counter that both retry tasks increase.
                loginFlow.retryCount = 0;
                LoginSession.getInstance().setSdkToken(mobile);
                String aId = loginObject.getString("aid");
                loginFlow.addInfoToSession(true);
                // If LoginManager accepts the aid, it logs in at once with its stored uuid.
                // Otherwise the mobile is registered, but only when its type is supported.
                if (loginFlow.isAidValid(aId)) {
                    loginFlow.quickLogin(aId, loginFlow.uuid);
                } else {
                    // mobileType is read only on this branch, so a missing key matters only when
                    // the aid is rejected.
                    String mobileType = loginObject.getString("mobileType");
                    if (loginFlow.isMobileTypeSupported(mobileType)) {
                        loginFlow.oneKeyRegister(mobile, "");
                    } else {
                        DeviceInfoUtil.showToast("无法完成快速注册");
                        if (loginFlow.loginListener != null) {
                            loginFlow.loginListener.end(-20);
                        }
                    }
                }
            } else {
                DeviceInfoUtil.showToast("快速登录状态已过期，请于账号登录后再使用");
                if (loginFlow.loginListener != null) {
                    loginFlow.loginListener.end(-19);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DeviceInfoUtil.showToast("服务器返回数据异常");
            if (loginFlow.loginListener != null) {
                loginFlow.loginListener.end(-7);
            }
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                Throwable error) {
        error.printStackTrace();
        LoginManager.handler.postDelayed(new RetryLoginLaterTask(this, accessParams), 3000L);
    }
}
