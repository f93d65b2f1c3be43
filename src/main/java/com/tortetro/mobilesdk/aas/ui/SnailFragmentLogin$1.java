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
            // The stored value is cut to SdkConfig2.SHOWN_PASSWORD_LENGTH characters; otherwise
            // SHOWN_PASSWORD_LENGTH is lowered to the value's length.
            if(s.length() > SdkConfig2.SHOWN_PASSWORD_LENGTH)
                s = s.substring(0, SdkConfig2.SHOWN_PASSWORD_LENGTH);
            else
                SdkConfig2.SHOWN_PASSWORD_LENGTH = s.length();
            fragment.passwordInput.setText(s);
            return;
        } else
        {
            fragment.passwordInput.setText("");
            return;
        }
    }
}
