/*
 * Result callback for the password reset: it always closes the progress dialog and logs the code,
 * and only on code 0 confirms to the user, stops the countdown and calls forwardTo, which saves
 * the new password and leaves the screen.
 */
package com.tortetro.mobilesdk.aas.ui;

import com.tortetro.sdkcore.open.ResetPwdListener;
import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkcore.util.SdkUtils;

final class ChangePwdFragment$6$1 implements ResetPwdListener {
    private ChangePwdFragment$6 parent;

    ChangePwdFragment$6$1 (ChangePwdFragment$6 parent) {
        this.parent = parent;
    }

    @Override
    public final void result(int code) {
        parent.fragment.dismissProgress();
        Logger.d("TAG", "resetpwd code is " + code);
        if (0 == code) {
            SdkUtils.showToast("密码已经重置，请用新密码登录！");
            ChangePwdFragment.countTimer.isRun = false;
            parent.fragment.forwardTo();
        }
    }
}
