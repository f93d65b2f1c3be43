/*
 * Shows the real-name verification screen: a form for name and ID number, or a status panel once
 * verification is pending or passed. With a RealNameManager listener set, it shows the form at
 * once using the state and close flag from its arguments; otherwise it is always closeable and
 * queries the server first through RealNameStateCallback. Submitting posts the form, and
 * CertificationHandler switches to the pending panel when the server accepts it. On detach, if the
 * close button is showing, it reports 2 after an accepted submission or 1 otherwise through
 * RealNameManager.notifyResult.
 */
package com.tortetro.mobilesdk.realname;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tortetro.mobilesdk.aas.ui.SnailFragment;
import com.tortetro.sdkcore.account.logic.SecureRequestParams;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedWriter;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.GbkHexEncoder;
import com.tortetro.sdkcore.util.JSONHelper;
import com.tortetro.sdkcore.util.SdkLog;

import org.apache.http.Header;
import org.json.JSONObject;

public class SnailRealNameFragment extends SnailFragment implements
		View.OnClickListener {
	
	private EditText realNameInput;
	private EditText identityInput;

	private View btnBack;
	private View authButton;

	View certificationLayout;
	View certifiedLayout;
	TextView emptyText;
	TextView failTipText;
	private ProgressBar progressBar;

	/**
	 * Set from the arguments or forced true; onDetach reads the visibility of closeLayout, not
	 * this flag.
	 */
	public boolean closeable;

	/**
	 * Set only by an accepted submission; onDetach reports 2 when true and 1 when false.
	 */
	public boolean certified = false;

	private static String STATE_KEY = "state";
	private static String CLOSE_KEY = "close";

	/**
	 * Alternative back-button containers; one is shown at a time, and the visibility of
	 * closeLayout decides whether onDetach reports a result.
	 */
	LinearLayout closeLayout;
	LinearLayout noCloseLayout;
	
	private String TAG = "TAG";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		SdkLog.d(TAG, "SnailRealNameFragment onCreateView");
		
		return inflater.inflate(DeviceInfoUtil.getLayoutId(getActivity(),
				"snail_certification_fragment"), container, false);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		SdkLog.d(TAG, "SnailRealNameFragment onActivityCreated");
		
		if (isLoggedIn()) {
			
			closeLayout = (LinearLayout) findViewByName("back_btn");
			noCloseLayout = (LinearLayout) findViewByName("back_btn_noback");

			
			// Resolves the same back_btn id as closeLayout, through the activity, and takes the
			// clicks that leave the screen.
			btnBack = getActivity().findViewById(
					DeviceInfoUtil.getResId(getActivity(), "back_btn", "id"));
			
			
			btnBack.setOnClickListener(this);

			progressBar = (ProgressBar) findViewByName("progressbar");
			
			certificationLayout = findViewByName("certification_layout");
			certifiedLayout = findViewByName("certification_ok_layout");
			realNameInput = (EditText) findViewByName("snail_certification_input_realname");
			identityInput = (EditText) findViewByName("snail_certification_input_identity");	
			//认证名设置
			SharedReader sharedReader = new SharedReader();
			// Prefills the form with the name and ID that submitCertification saved, so an earlier
			// entry reappears.
			realNameInput.setText(sharedReader.getChannelConfigName());
			identityInput.setText(sharedReader.getChannelConfigPath());			
			
			authButton = findViewByName("snail_certification_auth");
			emptyText = (TextView) findViewByName("txt_empty");
			failTipText = (TextView) findViewByName("txt_fail_tip");

			// The listener is set only by RealNameManager.showRealName, so that call opened this
			// screen and no new query is made; the arguments bundle must exist, but either key may
			// be absent.
			if (RealNameManager.hasListener()) {
				closeable = getArguments().getBoolean(CLOSE_KEY, false);
				
				if (closeable) {
					closeLayout.setVisibility(View.VISIBLE);
					noCloseLayout.setVisibility(View.GONE);
				} else {
					closeLayout.setVisibility(View.GONE);
					noCloseLayout.setVisibility(View.VISIBLE);
				}
				
				hideProgress();
				certificationLayout.setVisibility(View.VISIBLE);

				String state_ = getArguments().getString(STATE_KEY);
				// A missing or empty state leaves the failure tip hidden; a non-empty value must
				// be numeric or parseInt throws.
				if (!TextUtils.isEmpty(state_)) {
					int state = Integer.parseInt(state_);

					// 4：认证失败
					if (state == 4) {
						failTipText.setVisibility(View.VISIBLE);
					}
				}
			} else {

				// 非游戏调用,后关按钮
				closeable = true;
				closeLayout.setVisibility(View.VISIBLE);
				noCloseLayout.setVisibility(View.GONE);
				
				queryStatus();
			}

			authButton.setOnClickListener(this);
		} else {
			// Without a logged-in user the screen is left at once and no views are looked up, so
			// the view fields stay null.
			mainActivity.onBackPressed();
		}
	}

	/**
	 * Null-checked because progressBar is assigned only on the logged-in path.
	 */
	final void hideProgress() {
		if (progressBar != null)
			progressBar.setVisibility(View.GONE);
	}

	private void queryStatus() {
		RealNameQuery.query(new RealNameStateCallback(this));
	}

	private void submitCertification() {
		String realName = realNameInput.getText().toString()
				.trim();
		String identity = identityInput.getText().toString()
				.trim();

		// An empty field shows that field's hint as the toast and nothing is sent.
		if (TextUtils.isEmpty(realName)) {
			DeviceInfoUtil.showToast(realNameInput.getHint().toString());
			return;
		}

		if (TextUtils.isEmpty(identity)) {
			DeviceInfoUtil.showToast(identityInput.getHint().toString());
			return;
		}

		AsyncHttpClient httpClient = new AsyncHttpClient();
		SecureRequestParams data = new SecureRequestParams();
		SharedReader reader = new SharedReader();
		data.addDataParam("aid", reader.getAid());
		// Only the name goes through GbkHexEncoder; the ID number is sent as typed, after
		// trimming.
		data.addDataParam("realName", GbkHexEncoder.encode(realName));
		data.addDataParam("identity", identity);
		data.finish();

		// 保存认证信息
		SharedWriter putter = new SharedWriter();
		// Saved before the request and kept whatever its outcome; this is what the prefill in
		// onActivityCreated reads back.
		putter.setChannelConfig(realName,identity);
		
		// 显示进度条
		if (progressBar != null)
			progressBar.setVisibility(View.VISIBLE);

		// The form stays hidden while the request runs; both handler paths make it visible again.
		certificationLayout.setVisibility(View.GONE);

		httpClient.post("https://idcard.api.example/fbi/account/saveCertification.do", data,
				new CertificationHandler(this));
	}

	@Override
	public void onClick(View v) {
		if (v.equals(authButton))
			submitCertification();
		else if (v.equals(btnBack)) {
			mainActivity.onBackPressed();
		}
	}

	@Override
	public void onDetach() {
		// Example: a game call with close false followed by an accepted submission shows
		// closeLayout and sets certified, so leaving reports 2 and onAuthentication fires; with
		// close true and no submission it reports 1, which reaches onFailure(1). While closeLayout
		// is hidden, nothing is reported and the listener stays set.
		super.onDetach();

		/*
		 * 显示关闭按钮时，将认证状态回传给游戏（2：认证中，1：未认证）。
		 */

		if (closeLayout != null && closeLayout.getVisibility() == View.VISIBLE)
			RealNameManager
					.notifyResult(certified ? 2 : 1);
	}

	static final class RealNameStateCallback implements QueryRealNameCallback {

		private SnailRealNameFragment fragment;

		RealNameStateCallback(SnailRealNameFragment f) {
			fragment = f;
		}

		@Override
		public final void result(int result) {
			fragment.hideProgress();

			// Codes outside 1 to 4, such as -7, -9 or a server msgcode, only hide the progress bar
			// and leave the layouts unchanged.
			switch (result) {
				// 认证失败
				case 4: {
					// No break: a failed state shows the tip and then falls into case 1 to show
					// the form.
					fragment.failTipText.setVisibility(View.VISIBLE);
				}

				case 1: {
					// not certified
					fragment.certifiedLayout.setVisibility(View.GONE);
					fragment.certificationLayout.setVisibility(View.VISIBLE);
					break;
				}

				// 认证中
				case 2: {
					fragment.emptyText
							.setText(DeviceInfoUtil
									.getResId(
											fragment.mainActivity,
											"snail_notice_certification_checking",
											"string"));
					fragment.certificationLayout.setVisibility(View.GONE);
					fragment.certifiedLayout.setVisibility(View.VISIBLE);

					break;
				}

				// 已通过
				case 3: {
					fragment.emptyText.setText(DeviceInfoUtil.getResId(fragment.mainActivity,
							"snail_notice_certification_ok", "string"));
					fragment.certificationLayout.setVisibility(View.GONE);
					fragment.certifiedLayout.setVisibility(View.VISIBLE);

					break;
				}
			}
		}
	}

	static final class CertificationHandler extends AsyncHttpResponseHandler {

		private SnailRealNameFragment fragment;

		CertificationHandler(SnailRealNameFragment f) {
			fragment = f;
		}

		@Override
		public final void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			// The form is restored before the reply is parsed, so a rejected or unreadable reply
			// leaves the user able to retry.
			fragment.hideProgress();
			fragment.certificationLayout.setVisibility(View.VISIBLE);

			super.onSuccess(statusCode, headers, responseBody);
			try {

				String jsonString = new String(responseBody,"UTF-8");
				SdkLog.d("TAG", "saveUserCertification + is " + jsonString);
				JSONObject json = new JSONObject(jsonString);
				// A missing msgcode reads as -1 and is handled as a rejection.
				int msgcode = JSONHelper.getIntOrDefault(json, "msgcode", -1);

				if (msgcode == 1) {

					// 提交成功：显示认证中状态，并打开关闭按钮
					fragment.closeable = true;
					fragment.certified = true;
					fragment.emptyText.setText(DeviceInfoUtil.getResId(fragment.mainActivity,
									"snail_notice_certification_checking", "string"));
					fragment.certifiedLayout.setVisibility(View.VISIBLE);
					fragment.certificationLayout.setVisibility(View.GONE);

					// Showing closeLayout is what lets onDetach report 2, even when the game
					// opened the screen as not closeable.
					fragment.closeLayout.setVisibility(View.VISIBLE);
					fragment.noCloseLayout.setVisibility(View.GONE);
				} else {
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
			// A failed request restores the form so the user can submit again.
			fragment.hideProgress();
			fragment.certificationLayout.setVisibility(View.VISIBLE);
			super.onFailure(statusCode, headers, responseBody,error);
			DeviceInfoUtil.showToast("网络连接异常");
			SdkLog.e("TAG",
					"resetPassword error is " + error.getMessage(),
					error);
		}
	}
}
