/*
 * Handles a tap on the overlay after the count-up. It marks the booster clicked so the pending
 * auto-removal is skipped, swaps the button for the fan, and starts CleanTask.
 */
package com.tortetro.mobilesdk.process;

import android.view.View;

final class ClickListener implements View.OnClickListener {
    private ProgressTask owner;

    ClickListener(ProgressTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.booster.clicked = true;
        owner.booster.quickButton.setVisibility(View.GONE);
        owner.booster.fanView.setVisibility(View.VISIBLE);
        CleanTask cleanTask = new CleanTask(owner.booster);
        cleanTask.execute("");
        // Clearing the listener stops a second tap from starting another cleaning run.
        owner.booster.quickenView.setOnClickListener(null);
    }
}
