/*
 * Contact screen of the user center for a logged-in user. It shows the service phone number on a
 * button that dials it and has a two-field form sent through SdkServerUtil.feedBack. Server result
 * codes map to toasts, and a successful submission clears the form and navigates back.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tortetro.sdkcore.account.logic.SdkServerUtil;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.model.SnailOrdinaryListener;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.SdkLog;

public class SnailFragmentContact extends SnailFragment{

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        SdkLog.d("TAG","SnailFragmentContact " + "onCreateView");
        return layoutInflater.inflate(getLayoutIdByName("snail_user_center_contact"), viewGroup, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SdkLog.d("TAG", "SnailFragmentContact " + "onActivityCreated");
        // The login check runs after super so that mainActivity is set; returning early means no
        // views are looked up and no listeners are wired.
        if(!isLoggedIn()) {
            mainActivity.onBackPressed();
            return;
        }
        // Captured so the anonymous listeners can reach the fragment and its mainActivity.
        final SnailFragmentContact fragment =this;
        LinearLayout back_btn = (LinearLayout) findViewByName("back_btn");
        final EditText edx = (EditText) findViewByName("snail_userc_contact_editTxt1");
        final EditText edy = (EditText) findViewByName("snail_userc_contact_editTxt2");
        Button submit_btn = (Button) findViewByName("snail_userc_contact_submit");
        final Button callbtn = (Button) findViewByName("snail_userc_contact_callbtn");
        // The button's label is the phone number itself, the same value that is dialed on click.
        callbtn.setText(SdkEntry.getInstance().getServicePhone());

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.mainActivity.onBackPressed();
            }
        });

        callbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // ACTION_CALL dials without a confirmation screen. startActivity can throw,
                    // for example a SecurityException without the CALL_PHONE permission, and any
                    // exception is only logged.
                    Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + SdkEntry.getInstance().getServicePhone()));
                    fragment.startActivity(i);
                } catch (Exception e) {
                    SdkLog.d("TAG", e.getMessage(), e);
                }
            }
        });


        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String x = edx.getText().toString();
                String y = edy.getText().toString();
                // Both fields must be non-empty; if either is empty the click does nothing and
                // shows no message.
                if(x.length()>0 && y.length()>0){
                    SdkServerUtil.feedBack(x, y,new SnailOrdinaryListener() {
                        @Override
                        public void result(int resultCode) {
                            // Only 0 clears the fields and leaves the screen. The codes -7 and -16
                            // and any other value show different toasts and keep the typed text,
                            // so the user can submit again.
                            switch (resultCode) {
                                case 0:
                                    DeviceInfoUtil.showToast("您的问题已反馈成功");
                                    edx.setText("");
                                    edy.setText("");
                                    fragment.mainActivity.onBackPressed();
                                    break;
                                case -7:
                                    DeviceInfoUtil.showToast("服务器返回数据异常");
                                    break;
                                case -16:
                                    DeviceInfoUtil.showToast("无法连接服务器");
                                    break;
                                default:
                                    DeviceInfoUtil.showToast("反馈失败");
                            }
                        }
                    });
                }

            }
        });

    }
}
