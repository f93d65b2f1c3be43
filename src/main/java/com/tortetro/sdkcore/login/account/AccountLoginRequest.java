/*
 * Logs in with a typed name and password. It picks a device id, posts signed parameters with
 * AsyncHttpClient, and passes the response body to parseLoginResult as an account login with an
 * empty cimsi. loginWithSavedAccount reads the stored name, password and first-registration flag
 * and runs the same path. A network failure or a missing device id ends the listener with 1 and
 * -11, and a body that cannot be decoded gives -7.
 */
package com.tortetro.sdkcore.login.account;

import android.app.Activity;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tortetro.sdkcore.account.logic.LoginCallbackListener;
import com.tortetro.sdkcore.account.logic.SignedRequestParams;
import com.tortetro.sdkcore.account.logic.SnailLog;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.login.BaseLoginRequest;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.DeviceUtil;
import com.tortetro.sdkcore.util.GbkHexEncoder;
import com.tortetro.sdkcore.util.SdkLog;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public final class AccountLoginRequest extends BaseLoginRequest {

    /**
     * 構造函数
     */
    public AccountLoginRequest() {

        TAG = "AccountLoginRequest";
    }

    /**
     * 普通登陆
     *
     * @param activity
     * @param name
     * @param pwd
     * @param isFirst  是否是首次注册
     * @param listener
     */
    public final void loginWithAccount(final Activity activity,
            final String name, final String pwd,
            final boolean isFirst,
            final LoginCallbackListener listener) {

        // The start time is recorded before any early exit, including the case where no device id
        // is found.
        SnailLog.loginStartTime = System.currentTimeMillis();

        String deviceId = "";
        // A name of exactly eleven digits tries getUuidFromCard first and falls back to the CIMEI
        // when that is empty. Any other name, such as an email address, goes straight to the
        // CIMEI.
        if (name.matches("^\\d{11}$")) {
            deviceId = DeviceUtil.getUuidFromCard(context);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = DeviceInfoUtil.getCIMEI(context);
            }
        } else {
            deviceId = DeviceInfoUtil.getCIMEI(context);
        }

        if (!TextUtils.isEmpty(deviceId)) {
            AsyncHttpClient client = new AsyncHttpClient();
            SignedRequestParams params = new SignedRequestParams();
            // Account and uuid are hex-encoded with GbkHexEncoder, while pwd is sent as given.
            // prepareSignedParams runs after all the addParam calls, so any new parameter must be
            // added before it.
            params.addParam("account", GbkHexEncoder.encode(name));
            params.addParam("pwd", pwd);
            params.addParam("uuid", GbkHexEncoder.encode(deviceId));
            params.addParam("gameId", "36");
            params.prepareSignedParams();
            SdkLog.d("TAG", "general data is prepared");

            // The chosen id and this request are copied into final locals so the anonymous handler
            // can use them.
            final String uuid = deviceId;
            AccountLoginRequest request = this;
            client.post("https://m.api.example/passport/generalLogin.do",
                    params, new AsyncHttpResponseHandler() {
                        @Override
                        public final void onSuccess(int statusCode,
                                Header[] headers, byte[] responseBody) {
                            // JSON
                            try {
                                // The body is decoded as UTF-8. Passing isOkLogin false with an
                                // empty cimsi makes parseLoginResult report errors with 1 and
                                // clear any file login data.
                                String result = new String(responseBody, "UTF-8");
                                request.parseLoginResult(activity, result,
                                        uuid, "", false, name, pwd, isFirst, listener);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                BaseLoginRequest.handleLoginError("服务器返回数据异常", -7, false,
                                        listener);
                            }
                        }

                        @Override
                        public final void onFailure(int statusCode,
                                Header[] headers, byte[] responseBody,
                                Throwable error) {

                            // An HTTP failure skips parseLoginResult entirely, so stored session
                            // data is left as it was.
                            SdkLog.e("TAG", error.getMessage(), error);
                            DeviceInfoUtil.showToast("无法连接服务器");
                            if (listener != null) {
                                listener.end(1, -11);
                            }
                        }
                    });
        } else {
            // Without a device id, no request is sent.
            DeviceInfoUtil.showToast("无法获取设备唯一号");
            if (listener != null) {
                listener.end(1, -11);
            }
        }
    }

    /**
     * 使用本地存储的账号信息登录
     *
     * @param activity
     * @param listener
     */
    public final void loginWithSavedAccount(final Activity activity,
            final LoginCallbackListener listener) {

        SharedReader sr = new SharedReader();
        // The name, password and flag come straight from SharedReader. loginWithAccount calls
        // name.matches, so a stored name must exist.
        String name = sr.getLoginName();
        String pwd = sr.getPassword();
        boolean isFirst = sr.isFirstRegResult();
        this.loginWithAccount(activity, name, pwd, isFirst, listener);
    }
}
