/*
 * Handles the server's reply to an order POST made for an Obox device. The constructor stores the
 * order details as sent. On code 0, onSuccess reads the new nOrderId and starts the Obox payment
 * action with all of them as string extras. Any other code, parse error or failed request closes
 * the progress dialog and ends the flow through OpenCallbacks.
 */
package com.tortetro.mobilesdk.util;

import android.app.Activity;
import android.content.Intent;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tortetro.sdkcore.entry.SdkConfig;
import com.tortetro.sdkcore.open.OpenCallbacks;
import com.tortetro.sdkcore.util.SdkLogger;

import org.apache.http.Header;
import org.json.JSONObject;

final class OrderSubmitHandler extends AsyncHttpResponseHandler {

    /**
     * These fields repeat the values already posted, so the intent describes exactly the order the
     * server accepted.
     */
    private final String orderNum;

    private final String goodId;

    private final String goodName;

    private final int goodNum;

    private final int orderMoney;

    private final String orderDesc;

    private final Activity activity;

    OrderSubmitHandler(String orderNum, String goodId, String goodName, int goodNum,
            int orderMoney, String orderDesc, Activity activity) {
        super();
        this.orderNum = orderNum;
        this.goodId = goodId;
        this.goodName = goodName;
        this.goodNum = goodNum;
        this.orderMoney = orderMoney;
        this.orderDesc = orderDesc;
        this.activity = activity;
    }

    @Override
    public void onSuccess(int arg0, Header[] arg1, byte[] data) {
        // The dialog is closed without checking which request opened it, so this also closes a
        // newer request's dialog.
        GameServerUtil.dismissProgress();
        try {
            String result = new String(data, "UTF-8");
            JSONObject childJsonObject = new JSONObject(result);
            int errorCode = childJsonObject.getInt("code");
            if (errorCode == 0) {
                JSONObject item = childJsonObject.getJSONObject("item");
                // A reply with code 0 but no item or nOrderId throws and ends the flow with -7.
                long appOrder = item.getLong("nOrderId");
                SdkLogger.d("TAG", "submitOrder get nOrderId is " + appOrder);
                Intent intent = new Intent();
                intent.setAction("com.tortetro.obox.OBOX_APP_PAY");
                intent.putExtra("com.tortetro.oboxpay.gameId", "" + SdkConfig.getInstance().getAppId());
                intent.putExtra("com.tortetro.oboxpay.appOrder", "" + appOrder);
                intent.putExtra("com.tortetro.oboxpay.goodOrder", "" + orderNum);
                intent.putExtra("com.tortetro.oboxpay.goodId", goodId);
                intent.putExtra("com.tortetro.oboxpay.goodName", goodName);
                intent.putExtra("com.tortetro.oboxpay.goodNum", "" + goodNum);
                intent.putExtra("com.tortetro.oboxpay.money", "" + orderMoney);
                intent.putExtra("com.tortetro.oboxpay.orderDesc", orderDesc);
                intent.putExtra("com.tortetro.oboxpay.paymentType", "2");
                // The request code 1000 routes the payment result to the activity's
                // onActivityResult. On success this handler reports nothing itself.
                activity.startActivityForResult(intent, 1000);
            } else {
                OpenCallbacks.finishPayProcess(errorCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SdkLogger.d("GameSDKServerUtil", "submitOrder:" + e.getMessage(),
                    e);
            OpenCallbacks.finishPayProcess(-7);
        }
    }

    @Override
    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
        // Only the HTTP status is logged; the error body and throwable are dropped.
        SdkLogger.d("TAG", "onFailure is " + arg0);
        GameServerUtil.dismissProgress();
        OpenCallbacks.finishPayProcess(-16);
    }
}
