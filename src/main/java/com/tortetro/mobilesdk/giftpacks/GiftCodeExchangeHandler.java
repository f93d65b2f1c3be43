/*
 * Handles the reply to the claim request posted by GiftDialogManager.requestSpree. The UTF-8 JSON
 * body with code 0 shows the returned item as a new claim, and 6018 calls queryAppSpreeList with
 * the same article id. Any other code, or a parse error, shows nothing.
 */
package com.tortetro.mobilesdk.giftpacks;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

final class GiftCodeExchangeHandler extends AsyncHttpResponseHandler {
	
	private int activityId;
	
	private GiftDialogManager outer;
	
	GiftCodeExchangeHandler(GiftDialogManager gm, int articleId){
		this.outer = gm;
		activityId = articleId;
	}

	@Override
	public void onSuccess(int i, Header[] headers,
			byte[] responseBody) {
		try {
			String id = new String(responseBody, "UTF-8");
			JSONObject jObj = new JSONObject(id);
			int code = jObj.getInt("code");
			if(code == 0){
				String item =jObj.getString("item");
				outer.showExchangeResult(item, true);
			}else if(code == 6018){
				// 6018: look up the code this user already holds
				outer.queryAppSpreeList(activityId);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
