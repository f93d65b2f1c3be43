/*
 * Shows a feedback form to a logged-in user: onCreateView inflates the layout, then
 * onActivityCreated wires the back, call and submit buttons. Submitting sends the two text fields
 * to SdkServerUtil.feedBack, whose listener turns the return code into a toast and, on 0, clears
 * the form and leaves the page. A user who is not logged in is sent back before any view is looked
 * up.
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

import com.tortetro.sdkcore.aas.logic.SdkServerUtil;
import com.tortetro.sdkcore.entry.SdkConfig;
import com.tortetro.sdkcore.model.SnailOrdinaryListener;
import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkcore.util.SdkUtils;

/**
 * 页面：用户中心--反馈页面
 *
 */
public class SnailContactFragment extends SnailFragment {

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d("TAG", "UserCenterFragment onCreateView");
        return inflater.inflate(getLayoutResId("snail_user_center_contact"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d("TAG", "UserCenterFragment onActivityCreated");

        // Returning here skips all listener setup, so none of the views below are touched for a
        // logged-out user.
        if (!isLoggedIn()) {
            host.onBackPressed();
            return;
        }

        // Inside the anonymous listeners "this" means the listener, so the fragment is captured
        // under its own name to reach host and startActivity.
        final SnailContactFragment fragment = this;

        LinearLayout backBtn = (LinearLayout)findViewByName("back_btn");
        final EditText editText1 = (EditText)findViewByName("snail_userc_contact_editTxt1");
        final EditText editText2 = (EditText)findViewByName("snail_userc_contact_editTxt2");
        Button postBtn = (Button)findViewByName("snail_userc_contact_submit");
        Button callBtn = (Button)findViewByName("snail_userc_contact_callbtn");
        // The button label and the dialled number both come from the service phone in SdkConfig,
        // so what the user sees matches what is called.
        callBtn.setText(SdkConfig.getInstance().getServicePhone());

        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fragment.host.onBackPressed();
            }
        });

        callBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_CALL dials directly; any exception from starting it is only logged, so a
                // failed call leaves the page unchanged and shows the user no message.
                try {
                    Intent intent = new Intent(Intent.ACTION_CALL,
                                               Uri.parse("tel:"
                                                         + SdkConfig.getInstance()
                                                             .getServicePhone()));
                    fragment.startActivity(intent);
                } catch (Exception e) {
                    Logger.d("TAG", e.getMessage(), e);
                }
            }
        });

        postBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String content = editText1.getText().toString();
                String contact = editText2.getText().toString();

                // Both fields must be non-empty or the click does nothing and shows no message;
                // text made only of spaces still passes this check.
                if (content.length() > 0 && contact.length() > 0) {
                    SdkServerUtil.feedBack(
                        content, contact, new SnailOrdinaryListener() {
                            @Override
                            public void result(int returnCode) {
                                switch (returnCode) {
                                case -16:
                                    SdkUtils.showToast("无法连接服务器");
                                    break;
                                case -7:
                                    SdkUtils.showToast("服务器返回数据异常");
                                    break;
                                // Only code 0 clears the form and closes the page; -16, -7 and
                                // every other code keep the typed text so the user can send it
                                // again.
                                case 0:
                                    SdkUtils.showToast("您的问题已反馈成功");
                                    editText1.setText("");
                                    editText2.setText("");
                                    fragment.host.onBackPressed();
                                    break;
                                default:
                                    SdkUtils.showToast("反\u9400失败.失败码:" + returnCode);
                                    break;
                                }
                            }
                        });

                }
            }
        });
    }
}
