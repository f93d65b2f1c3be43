/*
 * Handles the reply to the claim posted by postSpree. Code 0 shows the returned code as newly
 * claimed, 6018 loads the claimed list for the same article, and any other code toasts the reply's
 * msg.
 */
package com.tortetro.mobilesdk.giftpacks;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tortetro.sdkcore.util.AppUtil;

import org.apache.http.Header;
import org.json.JSONObject;

final class SpreeResponseHandler extends AsyncHttpResponseHandler {
	
	private GiftPackManager manager = null;
	private final int articleId;

	SpreeResponseHandler(GiftPackManager thiz, int articleId) {
		this.manager = thiz;
		this.articleId = articleId;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		try {
			// Parse errors and missing fields are caught below and only printed.
			String data = new String(responseBody, "UTF-8");
			JSONObject json = new JSONObject(data);
			switch (json.getInt("code")) {
			case 0: {
				String code = json.getString("item");
				manager.showCodeDialog(code, true);
				break;
			}
			case 6018: {
				manager.loadSpreeList(articleId);
				break;
			}
			default: {
				AppUtil.showToast(json.getString("msg"));
				break;
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
