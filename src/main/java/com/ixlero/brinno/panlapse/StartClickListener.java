/*
 * Handles a tap on the start control. It sends a one-character command when the service is bound
 * and stamps and persists a start time unless a run is active. It then starts the motion display
 * and schedules the playback task after 2000 ms.
 */
package com.ixlero.brinno.panlapse;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.Date;

class StartClickListener implements View.OnClickListener {
    final PanlapseMainActivity activity;

    StartClickListener(PanlapseMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(activity.bleService != null)
            activity.bleService.sendChar('\u0016');
        // A tap while already running keeps the earlier start time instead of replacing it.
        if(!activity.isRunning) {
            activity.startTime = new Date().getTime();
            activity.context.getSharedPreferences("PanlapsePreferences", Context.MODE_PRIVATE).edit().putLong("START_TIME", activity.startTime).commit();
            Log.d(PanlapseMainActivity.TAG, "Btn Click clockwise (mStart_dt): " + activity.startTime);
        }
        activity.startMotion();
        activity.progressText.setText(R.string.str_progress);
        // Removing both tasks before posting leaves exactly one pending playback run.
        activity.handler.removeCallbacks(activity.playbackTask);
        activity.handler.removeCallbacks(activity.progressTask);
        activity.handler.postDelayed(activity.playbackTask, 2000L);
        activity.isRunning = true;
    }

}
