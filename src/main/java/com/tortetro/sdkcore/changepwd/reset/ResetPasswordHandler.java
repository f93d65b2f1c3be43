/*
 * Completes SMS-based password recovery. resetPassword posts the account, the SMS code and the
 * hex-encoded new password through BBSLoginUtil.postSignedRequest. On server code 1 it saves the
 * account locally with the new password passed through Md5Util.encrypt and then reports 0. Any
 * other code, a parse error or a network failure reports -1 to the ResetPwdListener and shows a
 * toast. The SMS-code requests come from ChangePwdBase.
 */
package com.tortetro.sdkcore.changepwd.reset;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tortetro.sdkcore.account.logic.SignedParams;
import com.tortetro.sdkcore.changepwd.ChangePwdBase;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedWriter;
import com.tortetro.sdkcore.open.ResetPwdListener;
import com.tortetro.sdkcore.util.BBSLoginUtil;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.Md5Util;
import com.tortetro.sdkcore.util.SdkLog;

import org.apache.http.Header;
import org.json.JSONObject;

public final class ResetPasswordHandler extends ChangePwdBase {
	
    public final void resetPassword(final String account, final String code, final String newPassword, final ResetPwdListener listener) {
        SignedParams signedParams = new SignedParams();
        signedParams.addParam("account", account);

        // upper-case hex encoding of the new password bytes
        String pwdStr = "";
        // getBytes uses the platform default charset, so non-ASCII characters encode as that
        // charset produces them; an empty password leaves pwdStr empty.
        byte[] byts = newPassword.getBytes();
        if (byts != null && byts.length > 0) {
            for (int i = 0; i < byts.length; i++) {
                byte b = byts[i];
                int value = 0;
                // Java bytes are signed; adding 256 maps -128..-1 to 128..255, so -1 becomes 255,
                // which is hex ff.
                if (b < 0) {
                    value = 256 + b;
                } else {
                    value = b;
                }
                String hexString = Integer.toHexString(value);
                // Pads single-digit values so every byte takes two characters: 10 gives a, padded
                // to 0a and upper-cased to 0A. The password Ab gives 4162.
                if (hexString.length() < 2) {
                    hexString = "0" + hexString;
                }
                pwdStr += hexString.toUpperCase();
            }
        }

        signedParams.addParam("newPassword", pwdStr);
        // Inside onSuccess the server's code shadows this parameter, so the SMS code is used only
        // here.
        signedParams.addParam("smscode", code);
        BBSLoginUtil.postSignedRequest("https://security.gameportal.example/api/%s/%s/resetpassword", signedParams, new AsyncHttpResponseHandler() {
            @Override
            public final void onSuccess(int statusCode, Header[] headers, byte[] response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    String content = new String(response, "UTF-8");
                    SdkLog.d("TAG", "resetPassword + is " + content);

                    JSONObject jsonObject = new JSONObject(content);
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        SharedWriter sharedWriter = new SharedWriter();
                        // The stored value goes through Md5Util.encrypt first, unlike the change
                        // flow, which stores the password as typed; it is written only after the
                        // server confirms with code 1.
                        sharedWriter.setStoredValue(account, Md5Util.encrypt(newPassword), false);
                        if (listener != null) {
                            listener.result(0);
                        }
                    } else {
                        DeviceInfoUtil.showToast("\u91cd\u7f6e\u5bc6\u7801\u5931\u8d25");
                        if (listener != null) {
                            listener.result(-1);
                        }
                    }
                } catch (Exception e) {
                    // Decoding errors, parse errors and missing keys all report -1.
                    if (listener != null) {
                        listener.result(-1);
                    }
                    DeviceInfoUtil.showToast("\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e\u5f02\u5e38");
                    SdkLog.e("TAG", e.getMessage(), e.getCause());
                }
            }

            @Override
            public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                if (listener != null) {
                    listener.result(-1);
                }
                DeviceInfoUtil.showToast("\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38");
                SdkLog.e("TAG", "resetPassword error is " + error.getMessage(), error);
            }
        });
    }
}
