/*
 * Click handler for the reset submit button: it checks in order that the account, verification
 * code, new password and confirmation are non-empty, that both passwords match and that
 * isValidPassword accepts the new one, showing a toast and stopping at the first failure. When all
 * checks pass it shows a progress dialog and calls resetPassword with the plain account, code and
 * new password; the result arrives in ChangePwdFragment$6$1.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;

import com.tortetro.sdkcore.util.SdkUtils;

final class ChangePwdFragment$6 implements View.OnClickListener {
    ChangePwdFragment fragment;

    ChangePwdFragment$6 (final ChangePwdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        String name = fragment.accountView.getText().toString();
        if (TextUtils.isEmpty(name)) {
            SdkUtils.showToast("账号不能为空！");
        } else {
            String checkCode = fragment.checkCodeInput.getText().toString();

            if (TextUtils.isEmpty(checkCode)) {
                SdkUtils.showToast("验证码不能为空！");
            } else {
                String newPwd = fragment.newPwdInput.getText().toString();

                if(TextUtils.isEmpty(newPwd)){
                    SdkUtils.showToast("用户名密码不能为空");
                }else{
                    String confirmPwd = fragment.confirmPwdInput.getText().toString();
                    if (TextUtils.isEmpty(confirmPwd)) {
                        SdkUtils.showToast("用户名密码不能为空");
                    } else {
                        // Equality is checked before format, so mismatched entries report the
                        // mismatch even if neither would be valid.
                        if (newPwd.equals(confirmPwd)) {
                            if(!ChangePwdFragment.isValidPassword(newPwd)) {
                                SdkUtils.showToast(fragment.getStringByName("snail_pass_format"));
                            } else {
                                // The dialog is not cancelable, so it stays until the result
                                // callback calls dismissProgress.
                                fragment.progressDialog = ProgressDialog.show(fragment.getActivity(), "", "正在修改密码...", true, false);
                                fragment.loginManager.resetPassword(name,checkCode, newPwd, new ChangePwdFragment$6$1(this));
                            }
                        } else {
                            SdkUtils.showToast("两次密码不一致");
                        }
                    }
                }
            }
        }
    }
}
