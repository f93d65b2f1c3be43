package com.tortetro.mobilesdk.aas.ui;

import android.text.TextUtils;
import android.view.View;

import com.tortetro.sdkcore.changepwd.ChangePwdBase;
import com.tortetro.sdkcore.open.ResetPwdListener;
import com.tortetro.sdkcore.util.DeviceInfoUtil;

final class SnailFragmentChangePwd$PhoneFragment$1 implements View.OnClickListener
{
    final SnailFragmentChangePwd.PhoneFragment fragment;

    SnailFragmentChangePwd$PhoneFragment$1(SnailFragmentChangePwd.PhoneFragment fragment)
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
            this.fragment.getCodeButton.setVisibility(View.GONE);
            this.fragment.timerText.setText(String.format(this.fragment.timerFormat, new Object[] { Integer.valueOf(130) }));
            this.fragment.timerText.setVisibility(View.VISIBLE);
            SnailFragmentChangePwd.timerTask.isRun = true;
            SnailFragmentChangePwd.timerTask.startTimer(130);
            new ChangePwdBase().checkMobileBinding(account, new ResetPwdListener()
            {
                @Override
                public final void result(int code)
                {
                    if (code != 0)
                    {
                        fragment.restoreGetCodeButton();
                        SnailFragmentChangePwd.timerTask.isRun = false;
                        SnailFragmentChangePwd.timerTask.sTimeLeft = 0;
                    }
                }
            });
        }
    }
}
