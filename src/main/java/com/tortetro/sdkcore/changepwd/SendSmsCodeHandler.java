/*
 * Turns the reply to the SMS-code request into a single ResetPwdListener result. The result is 0
 * when the JSON code is 1 and -1 for any other code, an unparseable body or a network failure, and
 * every failure path shows a toast.
 */
package com.tortetro.sdkcore.changepwd;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tortetro.sdkcore.open.ResetPwdListener;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.SdkLog;

import org.apache.http.Header;
import org.json.JSONObject;

final class SendSmsCodeHandler extends AsyncHttpResponseHandler {

    private ChangePwdBase base;

    /**
     * May be null; every callback checks it before calling it.
     */
    private ResetPwdListener listener;

    SendSmsCodeHandler(ChangePwdBase base, ResetPwdListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] response) {
        super.onSuccess(statusCode, headers, response);
        try {
            String content = new String(response, "UTF-8");
            SdkLog.d("TAG", "sendSmsCode + is " + content);

            JSONObject jsonObject = new JSONObject(content);
            int code = jsonObject.getInt("code");
            // Only code 1 counts as sent; the listener then gets 0 and no toast is shown.
            if (code == 1) {
                if (listener != null) {
                    listener.result(0);
                }
            } else {
                DeviceInfoUtil.showToast("\u6682\u65f6\u65e0\u6cd5\u83b7\u53d6\u9a8c\u8bc1\u7801");
                if (listener != null) {
                    listener.result(-1);
                }
            }
        } catch (Exception e) {
            // Covers both a decoding failure and a JSONException from a missing or non-integer
            // code key.
            if (listener != null) {
                listener.result(-1);
            }
            DeviceInfoUtil.showToast("\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e\u5f02\u5e38");
            SdkLog.e("TAG", e.getMessage(), e.getCause());
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // Runs for HTTP errors and transport failures alike; the result is -1 whatever the
        // statusCode.
        super.onFailure(statusCode, headers, responseBody, error);
        if (listener != null) {
            listener.result(-1);
        }
        DeviceInfoUtil.showToast("\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38");
        SdkLog.e("TAG", "sendSmsCode error is " + error.getMessage(), error);
    }
}
