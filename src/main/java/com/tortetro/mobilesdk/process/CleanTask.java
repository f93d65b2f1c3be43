/*
 * Kills the selected processes off the UI thread. It then shows the resulting used-memory
 * percentage on the booster's overlay and schedules booster.runnable to remove the overlay after
 * three seconds.
 */
package com.tortetro.mobilesdk.process;

import android.os.AsyncTask;
import android.view.View;

import com.tortetro.sdkcore.util.DeviceInfoUtil;

final class CleanTask extends AsyncTask<String, Void, Void> {
    private ProcessBooster owner;

    CleanTask(ProcessBooster owner) {
        this.owner = owner;
    }

    protected final Void doInBackground(String... params) {
        owner.killProcesses(owner.getProcessItems());
        return null;
    }

    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Same formula as the initial target: 2 GB free of 8 GB gives 100 - 25 = 75, which picks
        // the red background.
        int percent = 100 - (int) (owner.getAvailMemory() * 100 / owner.getTotalMemory());
        // The whole view update, including the delayed removal, is skipped when no overlay view
        // exists.
        if (null != owner.quickenView) {
            if (percent >= 75){
                owner.quickenView.setBackgroundResource(DeviceInfoUtil.getDrawableId(owner.context, "snail_quicken_red_bg"));
            }else {
                owner.quickenView.setBackgroundResource(DeviceInfoUtil.getDrawableId(owner.context, "snail_quicken_green_bg"));
            }
            owner.tipText.setText("已加速");
            owner.dataText.setText(String.valueOf(percent));
            owner.quickButton.setVisibility(View.VISIBLE);
            owner.fanView.setVisibility(View.GONE);
            owner.quickenView.postDelayed(owner.runnable, 3*1000);
        }
    }
}
