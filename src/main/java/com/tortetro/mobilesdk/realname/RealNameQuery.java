/*
 * Asks the real-name service for the current account's verification state and passes the callback
 * one integer. The request carries the stored aid with fixed gameId and type values, and finish()
 * is called after the last parameter. The callback gets the server's state when msgcode is 1,
 * otherwise the msgcode itself, -7 when the reply cannot be read, and -9 when the request fails.
 */
package com.tortetro.mobilesdk.realname;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tortetro.sdkcore.account.logic.SecureRequestParams;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.SdkLog;

import org.apache.http.Header;
import org.json.JSONObject;

public final class RealNameQuery {
	private static String TAG = "RealNameRequest";

	public static void query(final QueryRealNameCallback callback) {
		SharedReader putter = new SharedReader();
		String aid = putter.getAid();

		AsyncHttpClient httpClient = new AsyncHttpClient();
		SecureRequestParams data = new SecureRequestParams();
		data.addDataParam("aid", aid);
		data.addDataParam("serverId", "");
		data.addDataParam("gameId", "36");
		data.addDataParam("type", "2");
		data.finish();

		SdkLog.d(TAG, "queryUserCertification data: " + data.toString());
		httpClient.post("https://idcard.api.example/fbi/account/isCertification.do", data,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);

						try {

							// Any exception from decoding, parsing, a missing message or msgcode
							// key, or a non-numeric state goes to the catch below and yields -7.
							String jsonString = new String(responseBody,"UTF-8");
							SdkLog.d("TAG", "queryUserCertification + is " + jsonString);
							JSONObject json = new JSONObject(jsonString);

							String message = json.getString("message");
							int msgCode = json.getInt("msgcode");
							int state;

							/*
							 * msgcode 为 1 时按 state 字段返回认证状态（1：未认证；2：认证中；3：已通过；4：认证失败），
							 * 否则返回 msgcode 并提示 message。
							 */

							if (msgCode == 1) {
								// state is read as a string and parsed, so a reply value of "3"
								// becomes 3.
								state = Integer.parseInt(json.getString("state"));
								
								callback.result(state);
							} else {
								callback.result(msgCode);
								
								DeviceInfoUtil.showToast(message);
							}
						} catch (Exception e) {
							DeviceInfoUtil.showToast("服务器返回数据异常");
							SdkLog.e("TAG", e.getMessage(), e.getCause());
							
							callback.result(-7);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,error);

						SdkLog.e(TAG, "queryUserCertification onFailure: "
								+ error.getMessage(), error);
						
						// RealNameManager treats -9 as a network failure and may replace it with a
						// stored level of 2.
						callback.result(-9);
					}
				});
	}
}
