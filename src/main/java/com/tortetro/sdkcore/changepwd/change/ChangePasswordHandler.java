/*
 * Changes the password of the logged-in account. changePassword reads the stored uuid, session id
 * and aid, posts them with the old and new passwords run through GbkHexEncoder, and hands the
 * decoded reply to handleChangeResult. On success the new password and the returned session id are
 * written through SharedWriter and the listener is forwarded; selected failure codes refresh the
 * session, log out, or set the account-login flag. Every other outcome ends the
 * LoginCallbackListener with end(0, 0), or end(0, 13107), and a toast.
 */
package com.tortetro.sdkcore.changepwd.change;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tortetro.sdkcore.account.logic.LoginCallbackListener;
import com.tortetro.sdkcore.account.logic.SdkServerUtil;
import com.tortetro.sdkcore.account.logic.SignedRequestParams;
import com.tortetro.sdkcore.changepwd.ChangePwdBase;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedWriter;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.GbkHexEncoder;
import com.tortetro.sdkcore.util.SdkLog;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChangePasswordHandler extends ChangePwdBase {

	/**
     * 修改密码
     */
    public final void changePassword(final String oldPwd, final String pwd, final LoginCallbackListener listener) {
        SharedReader sharedReader = new SharedReader();
        String uuid = sharedReader.getEncodedUuid();
        // Without a stored uuid nothing is sent; the else branch shows a toast and ends the
        // listener with (0, 0).
        if (!TextUtils.isEmpty(uuid)) {
            AsyncHttpClient client = new AsyncHttpClient();
            SignedRequestParams signedRequestParams = new SignedRequestParams();
            // The session id is read through a fresh SharedReader and encoded the same way as the
            // passwords, while uuid and aid go in as stored.
            signedRequestParams.addParam("sessionId", GbkHexEncoder.encode(new SharedReader().getSsoSessionId()));
            signedRequestParams.addParam("uuid", uuid);
            signedRequestParams.addParam("aid", sharedReader.getAid());
            signedRequestParams.addParam("gameId", "36");
            signedRequestParams.addParam("oldpwd", GbkHexEncoder.encode(oldPwd));
            signedRequestParams.addParam("newpwd", GbkHexEncoder.encode(pwd));
            // Runs after every parameter is added and before the post; anything added after this
            // line would come after the preparation step.
            signedRequestParams.prepareSignedParams();
            SdkLog.d("TAG", "changePwd request prepared");
            client.post("https://m.api.gameportal.example/passport/login/updatePwd.do", signedRequestParams, new AsyncHttpResponseHandler() {
                @Override
                public final void onSuccess(int statusCode, Header[] headers, byte[] content) {
                    try {
                        String contentStr = new String(content, "UTF-8");
                        // The raw new password, not the encoded one, is passed on, because
                        // handleChangeResult stores it locally on success.
                        handleChangeResult(contentStr, pwd, listener);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.end(0, 0);
                        }
                    }
                }

                @Override
                public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                    throwable.printStackTrace();
                    // The toast is shown and the listener is ended with (0, 0) whatever the status
                    // code.
                    DeviceInfoUtil.showToast("\u4fee\u6539\u5bc6\u7801\u5931\u8d25");
                    if (listener != null) {
                        listener.end(0, 0);
                    }
                }
            });
        } else {

            DeviceInfoUtil.showToast("\u65e0\u6cd5\u83b7\u53d6\u8bbe\u5907\u552f\u4e00\u53f7");
            if (listener != null) {
                listener.end(0, 0);
            }
        }
    }

    private static void handleChangeResult(String result, String pwd, LoginCallbackListener listener) {
        SdkLog.d("TAG", "ChangePwd result is " + result);
        SharedWriter writer = new SharedWriter();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // The status key here is msgcode, unlike the code key of the SMS and reset endpoints;
            // a missing key lands in the catch and ends with (0, 0).
            int code = jsonObject.getInt("msgcode");
            switch (code) {
            case 1:
                String ssoSessionId = jsonObject.getString("sessionId");
                // Success stores the new password and the session id returned with it, then saves
                // the last login name again with the new password via setStoredValue.
                writer.setPassword(pwd);
                writer.setSsoSessionId(ssoSessionId);
                SharedReader sharedReader = new SharedReader();
                String lastLoginAccount = sharedReader.getLoginName();
                writer.setStoredValue(lastLoginAccount, pwd, false);
                DeviceInfoUtil.showToast("\u5bc6\u7801\u5df2\u7ecf\u4fee\u6539\uff0c\u8bf7\u7528\u65b0\u5bc6\u7801\u767b\u5f55\uff01");
                if (listener != null) {
                    // forwardTo is the only success signal; end is not called on this path.
                    listener.forwardTo();
                }
                break;
            // For 13107, a non-empty sessionId keeps the login by storing that session and passes
            // 13107 through to end, while an empty one logs out and ends with (0, 0); the same
            // toast follows either way.
            case 13107:
                String sessionIdFailed = jsonObject.getString("sessionId");
                if (!TextUtils.isEmpty(sessionIdFailed)) {
                    writer.setSsoSessionId(sessionIdFailed);
                    if (listener != null) {
                        listener.end(0, 13107);
                    }
                } else {
                    SdkServerUtil.logout();
                    if (listener != null) {
                        listener.end(0, 0);
                    }
                }
                DeviceInfoUtil.showToast("\u4fee\u6539\u5bc6\u7801\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                break;
            case 13126:
                DeviceInfoUtil.showToast("\u60a8\u5f53\u524d\u7684\u767b\u5f55\u72b6\u6001\u65e0\u6cd5\u4fee\u6539\u5bc6\u7801\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
                writer.setIsAccLogin(true);
                if (listener != null) {
                    listener.end(0, 0);
                }
                break;
            default:
                DeviceInfoUtil.showToast("\u4fee\u6539\u5bc6\u7801\u5931\u8d25");
                if (listener != null) {
                    listener.end(0, 0);
                }
                break;
            }
        } catch (JSONException e) {
            // A parse failure shows no toast, unlike the HTTP failure path, and ends with (0, 0).
            e.printStackTrace();
            if (listener != null) {
                listener.end(0, 0);
            }
        }
    }
}
