/*
 * Submit handler for the bind-phone screen: it checks phone, password and code fields in turn,
 * shows the progress bar, and sends the stored account parts, phone, code and password to
 * BillingInterface.mobileUpdatePass. A msgcode of 1 in the reply saves the phone as the local
 * alias and leaves the screen. Any other outcome calls the fragment's refreshCountdown and shows a
 * toast.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.text.TextUtils;
import android.view.View;

import com.cyrorel.BillingInterface;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedWriter;
import com.tortetro.sdkcore.util.AccountChecker;
import com.tortetro.sdkcore.util.DeviceInfoUtil;

import org.json.JSONObject;

final class SubmitClickListener implements View.OnClickListener {
    final SnailFragmentBindAlias fragment;

    SubmitClickListener(SnailFragmentBindAlias fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {

        // Checks run in order and stop at the first failure: empty phone, empty password, empty
        // code, then phone format.
        if (fragment.phoneInput == null || TextUtils.isEmpty(fragment.phoneInput.getText().toString())) {
            DeviceInfoUtil.showToast("手机号码不能为空！");
        } else if (fragment.passwordInput == null || TextUtils.isEmpty(fragment.passwordInput.getText().toString())) {
            DeviceInfoUtil.showToast("用户名密码不能为空");
        } else if (fragment.codeInput == null || TextUtils.isEmpty(fragment.codeInput.getText().toString())) {
            DeviceInfoUtil.showToast("验证码不能为空！");
        } else if (!AccountChecker.isPhoneNumber(fragment.phoneInput.getText().toString())) {
            DeviceInfoUtil.showToast("您输入的手机号码格式不正确！");
        } else {
            // Stays visible until the callback either leaves the screen or calls refreshCountdown,
            // which hides it.
            fragment.progressBar.setVisibility(View.VISIBLE);
            // Read once before the request so the alias saved on success is the number actually
            // submitted, even if the field is edited meanwhile.
            String phone = fragment.phoneInput.getText().toString();
            // Inside the anonymous callback "this" refers to the callback, so the listener is
            // captured to reach the fragment.
            SubmitClickListener listener = this;
            BillingInterface.mobileUpdatePass(fragment.mainActivity, new BillingInterface.Callback() {
                @Override
                public final void onCallback(boolean success, String resultString,
                                             String extra) {
                    if (success) {
                        try {
                            JSONObject result = new JSONObject(resultString);
                            // e.g. {"msgcode":1,"message":...} binds and exits; any other msgcode
                            // shows the server message and keeps the screen open.
                            if (result.getInt("msgcode") == 1) {
                                DeviceInfoUtil.showToast(result.getString("message"));
                                new SharedWriter().setAlias(phone);
                                listener.fragment.mainActivity.onBackPressed();
                                return;
                            }
                            // Hides the progress bar and clears the code field so a new code must
                            // be entered.
                            listener.fragment.refreshCountdown();
                            DeviceInfoUtil.showToast(result.getString("message"));
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached when the request fails, or when parsing or reading "msgcode" or
                    // "message" throws.
                    listener.fragment.refreshCountdown();
                    DeviceInfoUtil.showToast("绑定手机失败");
                }
            }, new SharedReader().getAccountParts(), phone, fragment.codeInput.getText().toString(), fragment.passwordInput.getText().toString(), fragment.passwordInput.getText().toString());
        }
    }
}
