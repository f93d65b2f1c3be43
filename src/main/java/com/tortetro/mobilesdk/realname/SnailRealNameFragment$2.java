package com.tortetro.mobilesdk.realname;

import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.JSONHelper;
import com.tortetro.sdkcore.util.SdkLog;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Handles the certification submit reply.
 */
final class SnailRealNameFragment$2 extends AsyncHttpResponseHandler {
	
	private SnailRealNameFragment fragment;
	
	SnailRealNameFragment$2(SnailRealNameFragment f) {
		fragment = f;
	}
	
	@Override
	public final void onSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
		fragment.hideProgress();
		// The form is restored before parsing. On success it is hidden again below.
		fragment.certificationLayout.setVisibility(View.VISIBLE);

		super.onSuccess(statusCode, headers, responseBody);
		try {

			String jsonString = new String(responseBody,"UTF-8");
			SdkLog.d("TAG", "saveUserCertification + is " + jsonString);
			JSONObject json = new JSONObject(jsonString);
			int msgcode = JSONHelper.getIntOrDefault(json, "msgcode", -1);

			// msgcode 1 means the submission was accepted. certified makes onDetach report 2, and
			// the close button is enabled.
			if (msgcode == 1) {

				// 提交成功：显示认证中状态，并打开关闭按钮
				fragment.closeable = true;
				fragment.certified = true;
				fragment.emptyText.setText(DeviceInfoUtil.getResId(fragment.mainActivity,
								"snail_notice_certification_checking", "string"));
				fragment.certifiedLayout.setVisibility(View.VISIBLE);
				fragment.certificationLayout.setVisibility(View.GONE);

				fragment.closeLayout.setVisibility(View.VISIBLE);
				fragment.noCloseLayout.setVisibility(View.GONE);
			} else {
				// Any other msgcode shows the server message, or a fixed text if the message is
				// absent.
				DeviceInfoUtil.showToast(JSONHelper.getStringOrDefault(json, "message",
										"未知错误."));
			}
		} catch (Exception e) {
			DeviceInfoUtil.showToast("服务器返回数据异常");
			SdkLog.e("TAG", e.getMessage(), e.getCause());
		}
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		fragment.hideProgress();
		// The form comes back so the user can retry with the saved values.
		fragment.certificationLayout.setVisibility(View.VISIBLE);
		super.onFailure(statusCode, headers, responseBody,error);
		DeviceInfoUtil.showToast("网络连接异常");
		SdkLog.e("TAG",
				"resetPassword error is " + error.getMessage(),
				error);
	}
}
