/*
 * Redeem-code screen of the user center for a logged-in user. On submit it checks that a code was
 * entered and that SdkEntry supplies an exchange parameter, then calls BillingInterface.useCard
 * with the account id from SharedReader. The callback shows the server's message or a generic
 * failure toast.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cyrorel.BillingInterface;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.SdkLog;

import org.json.JSONObject;

public class SnailFragmentExchange extends SnailFragment{

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        SdkLog.d("TAG", "SnailFragmentExchange " + "onCreateView");
        return layoutInflater.inflate(getLayoutIdByName("snail_user_center_exchange"), viewGroup, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SdkLog.d("TAG", "SnailFragmentExchange " + "onActivityCreated");
        // Same guard as the other user-center screens: without a login the fragment backs out
        // before wiring any views.
        if(!isLoggedIn()) {
            mainActivity.onBackPressed();
            return;
        }
        final SnailFragmentExchange fragment = this;
        LinearLayout back_btn = (LinearLayout) findViewByName("back_btn");
        final EditText ed = (EditText) findViewByName("snail_userc_exchange_editTxt");
        final EditText ed2 = (EditText) findViewByName("snail_userc_exchangepwd_editTxt");
        Button submit_btn = (Button) findViewByName("snail_userc_exchange_submit");
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.mainActivity.onBackPressed();
            }
        });

        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s_exChange = ed.getText().toString();
                String s_exChange2 = ed2.getText().toString();
                // Only the code field is required; the second field is passed on as typed, even
                // when empty.
                if(TextUtils.isEmpty(s_exChange)){
                    DeviceInfoUtil.showToast("兑换码不能为空！");
                    return;
                }
                String param=SdkEntry.getInstance().getExchangeParam();
                // A null or empty exchange parameter from SdkEntry stops the request with a toast
                // before anything is sent.
                if(TextUtils.isEmpty(param)){
                    DeviceInfoUtil.showToast("兑换参数存在异常");
                    return;
                }

                // The argument order is activity, callback, account id, code, second field, then
                // the fixed "1", the exchange parameter and an empty string.
                BillingInterface.useCard(fragment.mainActivity, listener,new SharedReader().getAid(), s_exChange, s_exChange2, "1",param, "");
            }

            // A field of the anonymous click listener, so one callback instance is created with
            // the button and reused on every submit.
            private BillingInterface.Callback listener = new BillingInterface.Callback() {
                @Override
                public void onCallback(boolean success, String result, String type) {
                    // On success the result is parsed as JSON and its "message" is shown, e.g.
                    // {"message":"ok"} shows "ok". If parsing fails or the key is missing, the
                    // exception is caught and control falls through to the same failure toast as
                    // an unsuccessful call.
                    if(success){
                        try {
                            JSONObject containerResult = new JSONObject(result);
                            result=containerResult.getString("message");
                            DeviceInfoUtil.showToast(result);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    DeviceInfoUtil.showToast("出现异常，兑换失败！");
                }
            };
        });
    }
}
