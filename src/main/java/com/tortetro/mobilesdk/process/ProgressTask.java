/*
 * Animates the overlay's percentage from booster.progress up to booster.targetPercent on a
 * background thread, publishing each step to the UI thread. It then makes the overlay tappable and
 * schedules its removal.
 */
package com.tortetro.mobilesdk.process;

import android.os.AsyncTask;

import com.tortetro.sdkcore.util.DeviceInfoUtil;

final class ProgressTask extends AsyncTask<String, Integer, Void>{
    final ProcessBooster booster;

    ProgressTask(ProcessBooster booster) {
        this.booster = booster;
    }

    protected final Void doInBackground(String... params) {
        // Steps of 6 every 60 ms, clamped to the target: a target of 40 shows 6, 12, 18, 24, 30,
        // 36, 40 and stops; a target at or below the start ends the loop with no update.
        while(true) {
            if (!(booster.progress <= booster.targetPercent)) break;
            if (booster.progress == booster.targetPercent) break;
            booster.progress = booster.progress+6;
            if (booster.progress > booster.targetPercent) {
                booster.progress = booster.targetPercent;
            }

            publishProgress(booster.progress);
            try {
                Thread.sleep(60);
            } catch (InterruptedException localInterruptedException) {
                localInterruptedException.printStackTrace();
            }
        }
        return null;
    }

    protected final void onPostExecute(Void paramVoid) {
        super.onPostExecute(paramVoid);

        // The removal after three seconds is skipped by RemoveWindowRunnable if a tap set
        // booster.clicked first.
        booster.quickButton.postDelayed(new RemoveWindowRunnable(this), 3 * 1000);
            booster.quickenView.setOnClickListener(new ClickListener(this));
    }

    protected final void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // The colour follows booster.progress at delivery time, while the text uses the published
        // value.
        if(booster.progress>=75) {
            booster.quickenView.setBackgroundResource(DeviceInfoUtil.getDrawableId(booster.context,"snail_quicken_red_bg"));
        }else{
            booster.quickenView.setBackgroundResource(DeviceInfoUtil.getDrawableId(booster.context,"snail_quicken_green_bg"));
        }
        booster.dataText.setText(String.valueOf(values[0]));
    }
}
