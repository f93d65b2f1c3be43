/*
 * Handles the response to a username and password registration. A msgcode of 1 schedules a general
 * login 2.5 seconds later on LoginManager.instance, using the same username and the upper-cased
 * MD5 of the password. Any other code posts ServerMessageErrorTask with the server's message. A
 * body that cannot be decoded or parsed posts ParseErrorTask, and a transport failure posts
 * ConnectErrorTask. All three tasks end the flow with (1, -18).
 */
package com.tortetro.sdkcore.account.logic;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tortetro.sdkcore.util.Md5Util;
import com.tortetro.sdkcore.util.SdkLog;

import org.apache.http.Header;
import org.json.JSONObject;

final class GeneralRegisterHandler extends AsyncHttpResponseHandler {
    private final String username;

	private final String password;

	/**
	 * The posted error tasks read this field to reach the login listener.
	 */
	LoginManager loginFlow;

	GeneralRegisterHandler(LoginManager loginFlow, String username, String password) {
		this.loginFlow = loginFlow;
		this.username = username;
		this.password = password;
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		try {
			String generalResult = new String(responseBody, "UTF-8");
			SdkLog.d("TAG", "generalRig result is " + generalResult);
            JSONObject responseObject = new JSONObject(generalResult);
            if (responseObject.getInt("msgcode") == 1) {
                LoginManager.handler.postDelayed(new Runnable() {
                    private GeneralRegisterHandler owner;

                    @Override
                    public final void run() {
                        // The password is hashed only at this point, so the field keeps the value
                        // the constructor received. The call goes through LoginManager.instance,
                        // not through loginFlow.
                        LoginManager.instance.generalLogin(username,
                                Md5Util.encrypt(password).toUpperCase(), false);
                    }
                }, 2500L);
            } else {
                String message = responseObject.getString("message");
                LoginManager.handler.post(new ServerMessageErrorTask(this, message));
            }
		} catch (Exception e) {
            SdkLog.e("TAG", e.getMessage(), e.getCause());
			LoginManager.handler.post(new ParseErrorTask(this));
		}
	}

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                Throwable error) {
        SdkLog.e("TAG", error.getMessage(), error);
        LoginManager.handler.post(new ConnectErrorTask(this));
    }
}
