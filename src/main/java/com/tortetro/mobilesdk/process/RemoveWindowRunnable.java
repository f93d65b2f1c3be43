/*
 * Removes the overlay window when the count-up's three-second delay expires, unless a tap already
 * set booster.clicked; in that case CleanTask's own delayed removal handles it. Exceptions are
 * only printed.
 */
package com.tortetro.mobilesdk.process;

final class RemoveWindowRunnable implements Runnable {
    private ProgressTask owner;

    RemoveWindowRunnable(ProgressTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (!owner.booster.clicked) {
            try {
                if (owner.booster.mWindowManager != null && owner.booster.quickenView != null) {
                    owner.booster.mWindowManager.removeViewImmediate(owner.booster.quickenView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
