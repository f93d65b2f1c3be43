package com.tortetro.mobilesdk.aas.ui;

import android.view.View;

/**
 * Register button handler; opens the registration fragment through openRegister().
 */
final class SnailFragmentLogin$3
        implements android.view.View.OnClickListener
{

    private SnailFragmentLogin fragment;

    SnailFragmentLogin$3(SnailFragmentLogin snailfragmentlogin)
    {
        fragment = snailfragmentlogin;
    }

    public final void onClick(View view)
    {
        fragment.openRegister();
    }
}
