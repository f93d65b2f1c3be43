/*
 * Click handler for the share dialog's cancel button; it only dismisses the owning dialog, which
 * then runs that dialog's dismiss listener.
 */
package com.tortetro.mobilesdk.share;

import android.view.View;

final class ShareRedCancelListener implements View.OnClickListener {

    private ShareRedDialog owner;

    ShareRedCancelListener(ShareRedDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.dismiss();
    }

}
