package com.tortetro.mobilesdk.aas.ui;

import android.view.View;

/**
 * Forgot-password button handler; switches the activity to the password retrieval fragment.
 */
final class SnailFragmentLogin$6
        implements android.view.View.OnClickListener
{

    private SnailFragmentLogin fragment;

    SnailFragmentLogin$6(SnailFragmentLogin snailfragmentlogin)
    {
        fragment = snailfragmentlogin;
    }

    public final void onClick(View view)
    {
        fragment.mainActivity.showFragment(SnailRetrievePwdFragment.class);
    }
}
