/*
 * Result callback for the reset-code request: any nonzero code counts as failure, so it stops the
 * shared countdown, zeroes its remaining time and shows the get-code button again.
 */
package com.tortetro.mobilesdk.aas.ui;

import com.tortetro.sdkcore.open.ResetPwdListener;

final class ChangePwdFragment$5$1 implements ResetPwdListener {
    private ChangePwdFragment$5 parent;

    ChangePwdFragment$5$1 (ChangePwdFragment$5 parent) {
        this.parent = parent;
    }

    @Override
    public final void result(int code) {
        if (0 != code) {
            parent.fragment.resetGetCodeButton();
            ChangePwdFragment.countTimer.isRun = false;
            ChangePwdFragment.countTimer.sTimeLeft = 0;
        }
    }
}
