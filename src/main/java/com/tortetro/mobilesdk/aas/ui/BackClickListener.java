/*
 * Click handler that closes the bind-phone screen by passing the tap to the host activity's back
 * handling.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    private SnailFragmentBindAlias fragment;

    BackClickListener(SnailFragmentBindAlias fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.mainActivity.onBackPressed();
    }
}
