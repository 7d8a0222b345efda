/*
 * Handles a tap on the stop control. It sends a one-character command when the service is bound,
 * stops the motion display and resets the progress, title, video length and status texts. It then
 * cancels the playback and progress tasks and discards the saved start time.
 */
package com.ixlero.brinno.panlapse;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class StopClickListener implements View.OnClickListener {
    final PanlapseMainActivity activity;

    StopClickListener(PanlapseMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        if(activity.bleService != null)
            activity.bleService.sendChar('\u0013');
        activity.stopMotion();
        activity.progressText.setText(R.string.str_progress);
        activity.slidingTitleText.setText(R.string.str_sliding_title);
        activity.videoLengthText.setText(R.string.str_video_length);
        activity.setSliderEnabled(false);
        activity.handler.removeCallbacks(activity.playbackTask);
        activity.handler.removeCallbacks(activity.progressTask);
        activity.statusText.setText(R.string.str_stop);
        SharedPreferences preferences = activity.context.getSharedPreferences("PanlapsePreferences", Context.MODE_PRIVATE);
        // The entry is removed only when present.
        if(preferences.contains("START_TIME"))
            preferences.edit().remove("START_TIME").commit();
        // Clearing isRunning makes the next start or restart tap record a fresh start time.
        activity.isRunning = false;
    }

}
