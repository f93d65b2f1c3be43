/*
 * Click handler for the back button that hands navigation to the fragment's host, the same exit
 * forwardTo takes after a successful change.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.view.View;

final class ChangePwdFragment$3 implements View.OnClickListener {
    private ChangePwdFragment fragment;

    ChangePwdFragment$3 (final ChangePwdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.fragmentHost.onBackPressed();
    }
}
