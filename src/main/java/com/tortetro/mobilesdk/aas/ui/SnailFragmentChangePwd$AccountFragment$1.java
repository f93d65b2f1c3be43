package com.tortetro.mobilesdk.aas.ui;

import android.app.ProgressDialog;
import android.view.View;

import com.tortetro.sdkcore.changepwd.change.ChangePasswordHandler;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.Md5Util;

final class SnailFragmentChangePwd$AccountFragment$1 implements View.OnClickListener
{
    private SnailFragmentChangePwd.AccountFragment fragment;

    SnailFragmentChangePwd$AccountFragment$1(SnailFragmentChangePwd.AccountFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        String newPassword = this.fragment.newPasswordInput.getText().toString();
        String newPasswordAgain = this.fragment.newPasswordAgainInput.getText().toString();
        if (!SnailFragmentChangePwd.isValidPassword(newPassword))
        {
            DeviceInfoUtil.showToast(this.fragment.getString(DeviceInfoUtil.getResId(this.fragment.getOwner().mainActivity, "snail_pass_format", "string")));
        }
        else if (!newPassword.equals(newPasswordAgain))
        {
            DeviceInfoUtil.showToast(this.fragment.getString(DeviceInfoUtil.getResId(this.fragment.getOwner().mainActivity, "snail_input_repassword_different", "string")));
        }
        else if (this.fragment.getOwner().hasOldPassword)
        {
            this.fragment.getOwner().progressDialog = ProgressDialog.show(this.fragment.getOwner().mainActivity, "", "正在修改密码...", true, false);
            SharedReader sharedReader = new SharedReader();
            new ChangePasswordHandler().changePassword(sharedReader.getPassword(), Md5Util.encrypt(newPassword).toUpperCase(), this.fragment.getOwner());
            this.fragment.getOwner().newPassword = newPassword;
        }
        else
        {
            String oldPassword = this.fragment.oldPasswordInput.getText().toString();
            if (oldPassword.equals(newPassword))
            {
                DeviceInfoUtil.showToast(this.fragment.getString(DeviceInfoUtil.getResId(this.fragment.getOwner().mainActivity, "snail_input_repassword_same", "string")));
            }
            else
            {
                this.fragment.getOwner().progressDialog = ProgressDialog.show(this.fragment.getOwner().mainActivity, "", "正在修改密码...", true, false);
                new ChangePasswordHandler().changePassword(Md5Util.encrypt(oldPassword).toUpperCase(), Md5Util.encrypt(newPassword).toUpperCase(), this.fragment.getOwner());
                this.fragment.getOwner().newPassword = newPassword;
            }
        }
    }
}
