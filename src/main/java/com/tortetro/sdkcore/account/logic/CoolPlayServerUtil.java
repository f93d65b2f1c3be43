/*
 * Sends an order to a remote activity service and reports a single integer code to the listener
 * once the asynchronous POST completes. The request carries the app ID, the stored user data and
 * session from SharedReader, the price, the serial and the order JSON. The reply's "code" field is
 * passed through unchanged, while any failed request or unreadable reply becomes -2.
 */
package com.tortetro.sdkcore.account.logic;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.util.SdkLog;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 复制订单：把待支付的订单提交给活动服务器，看它是否在优惠活动范围内
 */
public final class CoolPlayServerUtil {

	/**
	 * 结果码：0 已复制，-1 不在活动范围内，-2 无法连接服务器，-3 没有优惠，其他为服务器返回码
	 */
	public interface CopyOrderListener {
		void result(int resultCode);
	}

	private static CoolPlayServerUtil instance;

	public static synchronized CoolPlayServerUtil getInstance() {
		if (instance == null) {
			instance = new CoolPlayServerUtil();
		}
		return instance;
	}

	private CoolPlayServerUtil() {
	}

	public void checkOrder(int price, String serial, String orderJson, final CopyOrderListener listener) {
		// Uses a new client per call; the result arrives later through the handler, so checkOrder
		// returns before the result is known.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		SharedReader reader = new SharedReader();
		params.put("nAppId", "" + SdkEntry.getInstance().getAppId());
		params.put("nUserId", reader.getUserData());
		params.put("cIdentity", reader.getSessionId());
		// The price goes out as a whole-number string, e.g. 600 becomes "600".
		params.put("iOrderMoney", String.valueOf(price));
		params.put("cOrderNum", serial);
		params.put("sOrder", orderJson);
		SdkLog.d("CoolPlayServerUtil", "checkOrder " + serial);
		client.post("https://api.app1.gameplatform.example/store/platform/activity/user/order/copy", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int status, Header[] headers, byte[] responseBody) {
						try {
							String result = new String(responseBody, "UTF-8");
							SdkLog.d("CoolPlayServerUtil", "checkOrder result is " + result);
							// A missing or non-integer "code" field throws into the catch below
							// and is reported as -2, the same as a connection failure.
							listener.result(new JSONObject(result).getInt("code"));
						} catch (Exception e) {
							SdkLog.e("CoolPlayServerUtil", e.getMessage(), e);
							listener.result(-2);
						}
					}

					@Override
					public void onFailure(int status, Header[] headers, byte[] responseBody, Throwable error) {
						SdkLog.e("CoolPlayServerUtil", "checkOrder error " + error.getMessage(), error);
						// Any HTTP error status or network error gives -2.
						listener.result(-2);
					}
				});
	}
}
