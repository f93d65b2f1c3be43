/*
 * Click listener that forwards the click to the hosting activity's onBackPressed, so the view acts
 * like the back key.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.view.View;

final class SnailProtocolFragment$1 implements View.OnClickListener {
    private SnailProtocolFragment fragment;

    SnailProtocolFragment$1(SnailProtocolFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.activity.onBackPressed();
    }
}
