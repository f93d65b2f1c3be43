/*
 * Click handler for the get-code button: it checks that the account text is not empty, then swaps
 * the button for a countdown label, starts the static timer at 130 and requests a reset code,
 * whose callback undoes the countdown on failure.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.text.TextUtils;
import android.view.View;

import com.tortetro.sdkcore.util.SdkUtils;

final class ChangePwdFragment$5 implements View.OnClickListener {
    ChangePwdFragment fragment;

    ChangePwdFragment$5 (final ChangePwdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // 发短信验证码
        String name = fragment.accountView.getText().toString();
        if (TextUtils.isEmpty(name)) {
            SdkUtils.showToast("账号不能为空！");
        } else {
            int HOT_TIME = 130;
            fragment.getCodeButton.setVisibility(View.GONE);
            fragment.timerView.setText(String.format(fragment.timerFormat, (int) HOT_TIME));
            fragment.timerView.setVisibility(View.VISIBLE);
            // isRun is set before startTimer so switchTab can restore the countdown if the tab is
            // rebuilt mid-count.
            ChangePwdFragment.countTimer.isRun = true;
            ChangePwdFragment.countTimer.startTimer(HOT_TIME);

            fragment.loginManager.sendResetCode(name, new ChangePwdFragment$5$1(this));
        }
    }
}
