/*
 * Handles the response to a one-key registration. A msgcode of 1 carries the new aid, which
 * RegisterDelayTask passes to quickLogin after 2.5 seconds. Any other code, or a transport
 * failure, shows a registration-failed toast and ends the flow with -10. A body that cannot be
 * parsed, including one missing msgcode, ends the flow with -7.
 */
package com.tortetro.sdkcore.account.logic;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.SdkLog;

import org.apache.http.Header;
import org.json.JSONObject;

final class QuickRegisterHandler extends AsyncHttpResponseHandler {
    /**
     * RegisterDelayTask reads this field for both the uuid and the quickLogin call.
     */
    LoginManager loginFlow;

    QuickRegisterHandler(LoginManager loginFlow) {
        this.loginFlow = loginFlow;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            String registerResult = new String(responseBody, "UTF-8");
            SdkLog.d("TAG", "register result is " + registerResult);
            JSONObject responseObject = new JSONObject(registerResult);
            int msgCode = responseObject.getInt("msgcode");
            if (msgCode == 1) {
                // The aid is read before anything is posted, so a success code without an aid
                // falls into the catch and ends with -7 instead of logging in.
                String aid = responseObject.getString("aid");
                LoginManager.handler.postDelayed(new RegisterDelayTask(this, aid), 2500L);
            } else {
                DeviceInfoUtil.showToast("快速注册失败");
                if (loginFlow.loginListener != null) {
                    loginFlow.loginListener.end(-10);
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
        DeviceInfoUtil.showToast("快速注册失败");
        if (loginFlow.loginListener != null) {
            loginFlow.loginListener.end(-10);
        }
    }
}
