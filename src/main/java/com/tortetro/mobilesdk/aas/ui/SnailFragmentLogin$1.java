package com.tortetro.mobilesdk.aas.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.util.SdkConfig2;

/**
 * Fills the password field from the value stored under the typed account name.
 */
final class SnailFragmentLogin$1
        implements TextWatcher
{

    private SnailFragmentLogin fragment;

    SnailFragmentLogin$1(SnailFragmentLogin snailfragmentlogin)
    {
        fragment = snailfragmentlogin;
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public final void afterTextChanged(Editable editable)
    {
        // The lookup key is the trimmed text. An empty or absent stored value clears the password
        // field.
        String s = (new SharedReader()).getStoredValue(editable.toString().trim());
        if(!TextUtils.isEmpty(s))
        {
            // The stored value is cut to SdkConfig2.RETRY_COUNT characters; otherwise RETRY_COUNT
            // is lowered to the value's length.
            if(s.length() > SdkConfig2.RETRY_COUNT)
                s = s.substring(0, SdkConfig2.RETRY_COUNT);
            else
                SdkConfig2.RETRY_COUNT = s.length();
            fragment.passwordInput.setText(s);
            return;
        } else
        {
            fragment.passwordInput.setText("");
            return;
        }
    }
}
