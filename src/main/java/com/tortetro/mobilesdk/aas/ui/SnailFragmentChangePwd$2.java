package com.tortetro.mobilesdk.aas.ui;

import android.view.View;

final class SnailFragmentChangePwd$2 implements View.OnClickListener
{
    private SnailFragmentChangePwd owner;

    SnailFragmentChangePwd$2(SnailFragmentChangePwd owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view)
    {
        this.owner.mainActivity.onBackPressed();
    }
}
