/*
 * Receives ACTION_VIDEO_LENGTH broadcasts, splits the total seconds into hours, minutes and
 * seconds on the activity, then updates the text on the UI thread.
 */
package com.ixlero.brinno.panlapse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class VideoLengthReceiver extends BroadcastReceiver {
	final PanlapseMainActivity activity;

	VideoLengthReceiver(PanlapseMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, final Intent intent) {
		String action = intent.getAction();
		if (action != null && action.equals("ACTION_VIDEO_LENGTH")) {
			long videoLength = intent.getLongExtra("VIDEO_LENGTH_IN_SECOND", 0);
			// Example with 3725 s: seconds 5, minutes (3720 / 60) % 60 = 2, hours (3725 - 120) /
			// 3600 = 1; hours is not wrapped.
			activity.videoSeconds = (int) (videoLength % 60);
			activity.videoMinutes = (int) ((videoLength - activity.videoSeconds) / 60) % 60;
			activity.videoHours = (int) (videoLength - activity.videoMinutes*60) / 3600;
			activity.runOnUiThread(new VideoLengthTextUpdater(this));
		}
	}
}
