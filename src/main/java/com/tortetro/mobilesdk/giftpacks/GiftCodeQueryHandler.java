/*
 * Handles the reply to queryAppSpreeList, which is a table of the user's claimed codes: a header
 * array of column names and an array of data rows. Columns are found by name, and the first row
 * whose iArticleId equals the stored id and whose cCdkey is non-empty is shown through
 * showExchangeResult as an earlier claim. A missing column or bad JSON throws, is caught and shows
 * nothing.
 */
package com.tortetro.mobilesdk.giftpacks;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tortetro.sdkcore.util.SdkLog;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

final class GiftCodeQueryHandler extends AsyncHttpResponseHandler {

	private int activityId;
	
	private GiftDialogManager outer;
	
	GiftCodeQueryHandler(GiftDialogManager gm, int articleId){
		outer = gm;
		activityId = articleId;
	}

	@Override
	public void onSuccess(int i, Header[] headers,
			byte[] responseBody) {
			try {
				  String id = new String(responseBody, "UTF-8");
				  SdkLog.d("TAG", id); 
				  JSONObject jObj = new JSONObject(id);
				  JSONObject list = jObj.getJSONObject("list");
				  JSONArray header = list.getJSONArray("header");
				  JSONArray data = list.getJSONArray("data");
				  // Maps each column name to its index in the data rows.
				  HashMap<String, Integer> indexMap = new HashMap<String, Integer>();
				  for(int index=0;index<header.length();index++){
					  int headerIndex = index;
					  indexMap.put(header.getString(index), headerIndex);
				  }
				  // Example: header ["cCdkey","iArticleId"] maps iArticleId to 1, so row ["X1",12]
				  // matches article 12. A matching row with an empty key does not stop the loop,
				  // so later rows are still scanned.
				  for(int index=0;index<data.length();index++){
					  JSONArray entity = data.getJSONArray(index);
					  int aId = entity.getInt(indexMap.get("iArticleId"));
					  if(aId == activityId){
						  String code = entity.getString(indexMap.get("cCdkey"));
						  if(!TextUtils.isEmpty(code)){
							  outer.showExchangeResult(code,false);
							  break;
						  }
					  }
				  }
			}catch(Exception e){
				e.printStackTrace();
			}
	}

	@Override
	public void onFailure(int i, Header[] headers,
			byte[] responseBody, Throwable error) {
		super.onFailure(i, headers, responseBody, error);
	}
	
}
