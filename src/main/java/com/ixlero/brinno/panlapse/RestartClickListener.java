/*
 * Handles a tap on the restart control. It sends a one-character command when the service is
 * bound, and records and persists a start time only if no run is active. Then it starts the motion
 * display, disables the slider and schedules the playback task.
 */
package com.ixlero.brinno.panlapse;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.Date;

class RestartClickListener implements View.OnClickListener {
    final PanlapseMainActivity activity;

    RestartClickListener(PanlapseMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(activity.bleService != null) {
            activity.bleService.sendChar('\u0017');
        }
        if(!activity.isRunning) {
            activity.startTime = new Date().getTime();
            // commit() writes synchronously; StopClickListener removes this START_TIME entry.
            activity.context.getSharedPreferences("PanlapsePreferences", Context.MODE_PRIVATE).edit().putLong("START_TIME", activity.startTime).commit();
            Log.d(PanlapseMainActivity.TAG, "Btn Click clockwise (mStart_dt): " + activity.startTime);
        }
        activity.startMotion();
        activity.progressText.setText(R.string.str_progress);
        activity.setSliderEnabled(false);
        activity.handler.removeCallbacks(activity.playbackTask);
        activity.handler.removeCallbacks(activity.progressTask);
        // Both tasks are removed first, so repeated taps leave a single playback run pending, 1500
        // ms later.
        activity.handler.postDelayed(activity.playbackTask, 1500L);
        activity.isRunning = true;
    }

}
