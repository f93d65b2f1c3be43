package com.tortetro.mobilesdk.aas.ui;

import android.view.View;

/**
 * Arrow button handler. It toggles the account dropdown, closing it when shown and opening it
 * otherwise.
 */
final class SnailFragmentLogin$5
        implements android.view.View.OnClickListener
{

    private SnailFragmentLogin fragment;

    SnailFragmentLogin$5(SnailFragmentLogin snailfragmentlogin)
    {
        fragment = snailfragmentlogin;
    }

    public final void onClick(View view)
    {
        if(fragment.isPopwinShow())
        {
            fragment.mPopWin.dismiss();
            return;
        } else
        {
            fragment.showAccountList();
            return;
        }
    }
}
