/*
 * Drives the SMS-code step of password recovery. checkMobileBinding posts the account to a
 * mobile-binding query, and only when the server reports success with a bound phone does it chain
 * into sendSmsCode, whose reply SendSmsCodeHandler handles. Both requests go through
 * BBSLoginUtil.postSignedRequest with a SignedParams that holds just the account, passing the URL
 * template with its two %s placeholders unfilled. Every failure path reports -1 to the
 * ResetPwdListener, checked for null first, and shows a toast; the success result comes only from
 * the SMS handler.
 */
package com.tortetro.sdkcore.changepwd;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tortetro.sdkcore.account.logic.SignedParams;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.open.ResetPwdListener;
import com.tortetro.sdkcore.util.BBSLoginUtil;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.SdkLog;

import org.apache.http.Header;
import org.json.JSONObject;

public class ChangePwdBase {
	protected String TAG;
	private Context context;
	public ChangePwdBase(){
		SdkEntry.getInstance().getContext();
	}
	/**
	 * Returns at once; the result arrives later on the handler, which reports 0 for code 1 and -1
	 * otherwise. It can be called directly or as the second step of checkMobileBinding.
	 */
	public final void sendSmsCode(String account, ResetPwdListener listener) {
        SignedParams signedParams = new SignedParams();
        signedParams.addParam("account", account);
        BBSLoginUtil.postSignedRequest("https://security.gameportal.example/api/%s/%s/sendsmscode", signedParams, new SendSmsCodeHandler(this, listener));
    }
	
	public final void checkMobileBinding(final String account, final ResetPwdListener listener) {
        SignedParams signedParams = new SignedParams();
        signedParams.addParam("account", account);
        BBSLoginUtil.postSignedRequest("https://security.gameportal.example/api/%s/%s/querypassportmobile", signedParams, new AsyncHttpResponseHandler() {
            @Override
            public final void onSuccess(int statusCode, Header[] headers, byte[] response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    String content = new String(response, "UTF-8");
                    SdkLog.d("TAG", "queryPassPortMobile + is " + content);

                    JSONObject jsonObject = new JSONObject(content);
                    int code = jsonObject.getInt("code");
                    // Code 1 means the query itself succeeded, and only then is bindState read; a
                    // missing bindState throws JSONException into the catch below, which reports
                    // -1.
                    if (code == 1) {
                        int bindState = jsonObject.getInt("bindState");
                        if (bindState == 1) {
                            // With a bound phone the listener is handed on to the SMS request, so
                            // it gets exactly one result, from SendSmsCodeHandler, and none from
                            // here.
                            sendSmsCode(account, listener);
                        } else {
                            if (listener != null) {
                                listener.result(-1);
                            }
                            DeviceInfoUtil.showToast("\u60a8\u7684\u8d26\u53f7\u5c1a\u672a\u7ed1\u5b9a\u624b\u673a\uff01");
                        }
                    } else {
                        DeviceInfoUtil.showToast("\u6682\u65f6\u65e0\u6cd5\u83b7\u53d6\u7ed1\u5b9a\u624b\u673a\u53f7");
                        if (listener != null) {
                            listener.result(-1);
                        }
                    }
                } catch (Exception e) {
                    // Malformed JSON, missing keys and a null response body all land here and end
                    // in -1 plus a toast.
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
                SdkLog.e("TAG", "queryPassPortMobile error is " + error.getMessage(), error);
            }
        });
    }
}
