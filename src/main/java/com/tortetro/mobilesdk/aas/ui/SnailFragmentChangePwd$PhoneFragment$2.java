package com.tortetro.mobilesdk.aas.ui;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;

import com.tortetro.sdkcore.changepwd.reset.ResetPasswordHandler;
import com.tortetro.sdkcore.open.ResetPwdListener;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.SdkLog;

final class SnailFragmentChangePwd$PhoneFragment$2 implements View.OnClickListener
{
    final SnailFragmentChangePwd.PhoneFragment fragment;

    SnailFragmentChangePwd$PhoneFragment$2(SnailFragmentChangePwd.PhoneFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        String account = this.fragment.accountText.getText().toString();
        if (TextUtils.isEmpty(account))
        {
            DeviceInfoUtil.showToast("账号不能为空！");
        }
        else
        {
            String checkCode = this.fragment.checkCodeInput.getText().toString();
            if (TextUtils.isEmpty(checkCode))
            {
                DeviceInfoUtil.showToast("验证码不能为空！");
            }
            else
            {
                String password = this.fragment.passwordInput.getText().toString();
                if (TextUtils.isEmpty(password))
                {
                    DeviceInfoUtil.showToast("用户名密码不能为空");
                }
                else
                {
                    String passwordAgain = this.fragment.passwordAgainInput.getText().toString();
                    if (TextUtils.isEmpty(passwordAgain))
                    {
                        DeviceInfoUtil.showToast("用户名密码不能为空");
                    }
                    else if (password.equals(passwordAgain))
                    {
                        if (!SnailFragmentChangePwd.isValidPassword(password))
                        {
                            DeviceInfoUtil.showToast(this.fragment.getString(DeviceInfoUtil.getResId(this.fragment.getOwner().mainActivity, "snail_pass_format", "string")));
                        }
                        else
                        {
                            this.fragment.getOwner().progressDialog = ProgressDialog.show(this.fragment.getOwner().mainActivity, "", "正在修改密码...", true, false);
                            new ResetPasswordHandler().resetPassword(account, checkCode, password, new ResetPwdListener()
                            {
                                @Override
                                public final void result(int code)
                                {
                                    fragment.getOwner().dismissProgress();
                                    SdkLog.debug("TAG", "resetpwd code is " + code);
                                    if (code == 0)
                                    {
                                        DeviceInfoUtil.showToast("密码重置成功");
                                        SnailFragmentChangePwd.timerTask.isRun = false;
                                        fragment.getOwner().newPassword = fragment.passwordInput.getText().toString();
                                        fragment.getOwner().forwardTo();
                                    }
                                }
                            });
                        }
                    }
                    else
                        DeviceInfoUtil.showToast("两次密码不一致");
                }
            }
        }
    }
}
