/*
 * Handles the reply to the claimed-gift list query. The reply is a table of column names plus
 * rows; this finds the row for the given article and shows its code through the manager as already
 * claimed. Any parse error is caught and printed, so no dialog appears.
 */
package com.tortetro.mobilesdk.giftpacks;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tortetro.sdkcore.util.SdkLogger;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

final class AppSpreeListHandler extends AsyncHttpResponseHandler {

	private GiftPackManager manager = null;
	private final int articleId;

	AppSpreeListHandler(GiftPackManager thiz, int articleId) {
		this.manager = thiz;
		this.articleId = articleId;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		try {
			String data = new String(responseBody, "UTF-8");
			SdkLogger.d("TAG", data);

			JSONObject json = new JSONObject(data);

			JSONObject items = json.getJSONObject("list");

			JSONArray headerArray = items.getJSONArray("header");
			JSONArray dataArray = items.getJSONArray("data");

			// Maps each column name to its index so rows can be read by name; e.g. header
			// ["cCdkey","iArticleId"] gives iArticleId -> 1.
			HashMap<String, Integer> headerMap = new HashMap<String, Integer>();

			for (int i = 0; i < headerArray.length(); i++) {
				headerMap.put(headerArray.getString(i), i);
			}

			for (int i = 0; i < dataArray.length(); i++) {
				JSONArray item = dataArray.getJSONArray(i);

				if (item.getInt(headerMap.get("iArticleId")) != articleId) {
					continue;
				}

				// Only the first matching row with a non-empty code opens a dialog; matching rows
				// with an empty code are skipped.
				String cdkey = item.getString(headerMap.get("cCdkey"));
				if (!TextUtils.isEmpty(cdkey)) {
					manager.showCodeDialog(cdkey, false);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		super.onFailure(statusCode, headers, responseBody, error);
	}
}
