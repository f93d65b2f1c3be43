package com.tortetro.mobilesdk.aas.ui;

import android.text.TextUtils;
import android.view.View;

import com.tortetro.sdkcore.util.DeviceInfoUtil;

/**
 * Login button handler.
 */
final class SnailFragmentLogin$2
        implements android.view.View.OnClickListener
{

    private SnailFragmentLogin fragment;

    SnailFragmentLogin$2(SnailFragmentLogin snailfragmentlogin)
    {
        fragment = snailfragmentlogin;
    }

    public final void onClick(View view)
    {
        String s = fragment.accountInput.getText().toString();
        String s1 = fragment.passwordInput.getText().toString();
        // Whitespace is not trimmed, so a blank-looking but non-empty field passes this check.
        if(TextUtils.isEmpty(s) || TextUtils.isEmpty(s1))
        {
            DeviceInfoUtil.showToast("\u7528\u6237\u540d\u5BC6\u7801\u4E0D\u80FD\u4E3A\u7A7A");
            return;
        } else
        {
            LoginProgressDialog loginprogressdialog = new LoginProgressDialog(fragment.mainActivity);
            // The fragment itself is passed in; it implements SnailLoginListener.
            loginprogressdialog.loginWithAccount(fragment, fragment.accountInput.getText().toString(), fragment.passwordInput.getText().toString());
            return;
        }
    }
}
