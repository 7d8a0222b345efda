/*
 * Builds the video length label from the activity's hour, minute and second fields and writes it
 * to both the video length text and the sliding title.
 */
package com.ixlero.brinno.panlapse;

import android.util.Log;

class VideoLengthTextUpdater implements Runnable {

	final VideoLengthReceiver receiver;

	VideoLengthTextUpdater(VideoLengthReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		Log.d("TEST", "Video Length: "+receiver.activity.videoMinutes+" mins "+receiver.activity.videoSeconds+" seconds");
		String videoLength = receiver.activity.getResources().getString(R.string.str_video_length) + " ";
		// Zero hours and zero minutes are left out, but seconds always appear, so 65 s reads "1
		// min 5 sec " after the label and 0 s reads "0 sec ".
		if(receiver.activity.videoHours > 0)
			videoLength += receiver.activity.videoHours + " hr ";
		if(receiver.activity.videoMinutes > 0)
			videoLength += receiver.activity.videoMinutes + " min ";
		if(receiver.activity.videoSeconds >= 0)
			videoLength += receiver.activity.videoSeconds + " sec ";
		receiver.activity.videoLengthText.setText(videoLength);
		receiver.activity.slidingTitleText.setText(videoLength);
	}
}
