/*
 * Click handler that switches the owning fragment to tab 1, the verification-code reset form; a
 * tap on the tab already shown does nothing.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.view.View;

final class ChangePwdFragment$2 implements View.OnClickListener {
    private ChangePwdFragment fragment;

    ChangePwdFragment$2 (final ChangePwdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.switchTab((byte)1);
    }
}
