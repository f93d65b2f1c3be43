/*
 * Handles the server's reply to the red-packet creation POST sent by
 * StoreApiClient.createRedPacket. On success it stores the reply's item object on SdkEntry and
 * hands it to StoreApiClient.showRedPacketShare; failures are only logged.
 */
package com.tortetro.mobilesdk.util;

import android.app.Activity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.util.SdkLog;

import org.apache.http.Header;
import org.json.JSONObject;

final class RedPacketCodeHandler extends AsyncHttpResponseHandler {

    /**
     * Kept so the share flow can open its dialog on this activity once the reply arrives.
     */
    private Activity activity;


    RedPacketCodeHandler(Activity activity) {
        this.activity = activity;
    }


    @Override public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            String str = new String(responseBody, "UTF-8");
            SdkLog.d("GameSDKServerUtil", "createRed result is " + str);
            JSONObject json = new JSONObject(str);
            // Any code other than 0 is dropped with no message to the user beyond the logged
            // response.
            if (json.getInt("code") == 0) {
                JSONObject item = json.getJSONObject("item");
                String redPacketInfoJson = item.toString();
                // Stored before the share flow starts, so SdkEntry holds the info even if parsing
                // inside showRedPacketShare fails.
                SdkEntry.getInstance().setRedPacketInfo(redPacketInfoJson);
                StoreApiClient.showRedPacketShare(activity, redPacketInfoJson);
            }
        } catch (Exception e) {
            SdkLog.e("GameSDKServerUtil", "createdRed data error");
            SdkLog.e("GameSDKServerUtil", e.getMessage(), e);
        }
    }


    @Override public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
        super.onFailure(statusCode, headers, responseBody, throwable);
        SdkLog.e("GameSDKServerUtil", "creatRed onFailure");
        SdkLog.e("GameSDKServerUtil", throwable.getMessage(), throwable);

    }
}
