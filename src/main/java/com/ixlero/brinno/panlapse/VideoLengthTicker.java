package com.ixlero.brinno.panlapse;

import android.content.Intent;
import android.util.Log;

import java.util.Date;

/**
 * Every second, broadcasts the video length in seconds. Integer math: elapsed ms / 1000 /
 * interval / frameRate, where interval 0 counts as 1. E.g. 3,600,000 ms at a 10 s interval and
 * 30 fps gives 12. frameRate must not be 0.
 */
class VideoLengthTicker implements Runnable {
	final EvaluationTimeService service;

	private int interval;
	private int frameRate;
	private long startTime;

	public VideoLengthTicker(EvaluationTimeService service,
							int interval, int frameRate, long startTime) {
		this.service = service;
		this.interval = interval;
		this.frameRate = frameRate;
		this.startTime = startTime;
	}

	private void broadcastVideoLength() {
		long current = new Date().getTime();
		Log.d(PanlapseMainActivity.TAG, "current: "+current);
		Log.d(PanlapseMainActivity.TAG, "start_dt: "+startTime);
		long diff = current - startTime;
		long videoLength = diff / 1000 / Math.max(interval, 1) / frameRate;
		Intent intent = new Intent("ACTION_VIDEO_LENGTH");
		intent.putExtra("VIDEO_LENGTH_IN_SECOND", videoLength);
		service.sendBroadcast(intent);
	}

	@Override
	public void run() {
		broadcastVideoLength();
		// Reposts whatever ticker the service holds; removing it from the service handler ends the
		// loop.
		service.handler.postDelayed(service.ticker, 1000);
	}

}
