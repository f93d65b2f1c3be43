package com.tortetro.mobilesdk.aas.ui;

import android.view.View;

/**
 * Back button handler; defers to the activity's own back handling.
 */
final class SnailFragmentLogin$4
        implements android.view.View.OnClickListener
{

    private SnailFragmentLogin fragment;

    SnailFragmentLogin$4(SnailFragmentLogin snailfragmentlogin)
    {
        fragment = snailfragmentlogin;
    }

    public final void onClick(View view)
    {
        fragment.mainActivity.onBackPressed();
    }
}
