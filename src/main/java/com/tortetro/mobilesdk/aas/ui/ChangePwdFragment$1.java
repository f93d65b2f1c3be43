/*
 * Click handler that switches the owning fragment to tab 0; switchTab ignores the tap when that
 * tab is already showing.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.view.View;

final class ChangePwdFragment$1 implements View.OnClickListener {
    private ChangePwdFragment fragment;

    ChangePwdFragment$1 (final ChangePwdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.switchTab((byte)0);
    }
}
