/*
 * Click handler for the share button: it reports the share id, dismisses the dialog, and then
 * opens the share view for the dialog's activity with its share info.
 */
package com.tortetro.mobilesdk.share;

import android.view.View;

import com.snail.share.SnailShare;
import com.tortetro.sdkcore.entry.SdkEntry;

final class ShareRedShareListener implements View.OnClickListener {

    private ShareRedDialog owner;

    ShareRedShareListener(ShareRedDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        SdkEntry.getInstance().reportShare(owner.shareId);
        owner.dismiss();
        SnailShare.getInstance().ShowSnailShareView(owner.activity, owner.shareInfo);
    }
}
