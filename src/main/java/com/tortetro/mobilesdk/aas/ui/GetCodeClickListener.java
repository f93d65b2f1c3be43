/*
 * Click handler for the get-code button on the bind-phone screen: it checks the typed phone
 * number, starts a 130-second countdown that replaces the button, then asks BillingInterface to
 * send a verification code to that number. Checks and countdown use the fragment's package-visible
 * views and its shared static timer.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.text.TextUtils;
import android.view.View;

import com.cyrorel.BillingInterface;
import com.tortetro.sdkcore.util.AccountChecker;
import com.tortetro.sdkcore.util.DeviceInfoUtil;

import org.json.JSONObject;

final class GetCodeClickListener implements View.OnClickListener {
    private SnailFragmentBindAlias fragment;

    GetCodeClickListener(SnailFragmentBindAlias fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // The empty check runs before the format check, so a blank field gets the "cannot be
        // empty" toast rather than the "wrong format" one.
        if (TextUtils.isEmpty(fragment.phoneInput.getText().toString())) {
            DeviceInfoUtil.showToast("手机号码不能为空！");
            return;
        }

        if (!AccountChecker.isPhoneNumber(fragment.phoneInput.getText().toString())) {
            DeviceInfoUtil.showToast("您输入的手机号码格式不正确！");
            return;
        }

        // The label gets the full 130 seconds here because later values arrive only through the
        // fragment's notifyUIRefresh.
        fragment.timerText.setText(String.format(fragment.timerFormat, 130));// 开启定时任务
        fragment.setCountdownVisible(false);
        // isRun must be true for refreshCountdown to keep showing the countdown instead of the
        // button.
        SnailFragmentBindAlias.timerTask.isRun = true;
        SnailFragmentBindAlias.timerTask.startTimer(130);

        BillingInterface.bindMobileChangeSendOld(fragment.mainActivity, new BillingInterface.Callback() {
            @Override
            public final void onCallback(boolean success, String resultString,
                                         String extra) {
                // On success the server's "message" text is shown; unparseable JSON or a missing
                // key falls back to the generic send-failed toast.
                if (success) {
                    try {
                        JSONObject result = new JSONObject(resultString);
                        DeviceInfoUtil.showToast(result.getString("message"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        DeviceInfoUtil.showToast("验证码发送失败！");
                    }
                } else {
                    DeviceInfoUtil.showToast("验证码发送失败！");
                }
            }
        }, fragment.phoneInput.getText().toString());
    }
}
