/*
 * Handles the response to an SMS code request and reports the outcome to a ResetPwdListener. A
 * code of 1 reports 0. Any other code reports -1 and shows the server message when it is
 * non-empty. Unparsable data and transport failures also report -1, with a toast and a log entry.
 * With a null listener, only the toasts and logs happen.
 */
package com.tortetro.sdkcore.account.logic;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tortetro.sdkcore.open.ResetPwdListener;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.SdkLog;

import org.apache.http.Header;
import org.json.JSONObject;

final class SmsCodeResponseHandler extends AsyncHttpResponseHandler {
	private final ResetPwdListener resetPwdListener;
	private LoginManager loginFlow;

	SmsCodeResponseHandler(LoginManager loginFlow,ResetPwdListener resetPwdListener) {
		this.resetPwdListener = resetPwdListener;
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		super.onSuccess(statusCode, headers, responseBody);
		try {
			String result = new String(responseBody, "UTF-8");
			SdkLog.d("TAG", "sendSmsCode + is " + result);
			JSONObject responseObject = new JSONObject(result);
			// This response uses the key code, not msgcode as the registration handlers do, and a
			// missing key lands in the catch.
			if (responseObject.getInt("code") == 1) {
			    if(resetPwdListener != null){
                    resetPwdListener.result(0);
			    }
			} else {
				String message = responseObject.getString("message");
				if (!TextUtils.isEmpty(message)) {
					DeviceInfoUtil.showToast(message);
				}
				if(resetPwdListener != null){
                    resetPwdListener.result(-1);
                }
			}
		} catch (Exception e) {
	          // The listener hears -1 before the toast is shown, so it learns of the failure even
	          // if the toast call throws.
	          if(resetPwdListener != null){
                  resetPwdListener.result(-1);
              }
			DeviceInfoUtil.showToast("服务器返回数据异常");
			SdkLog.e("TAG", e.getMessage(), e.getCause());
		}

	}

	@Override
	public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		super.onFailure(statusCode, headers, responseBody, error);
		if(resetPwdListener != null){
            resetPwdListener.result(-1);
        }
		DeviceInfoUtil.showToast("网络连接异常");
		SdkLog.e("TAG", "sendSmsCode error is " + error.getMessage(), error);
	}
}
