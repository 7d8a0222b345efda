/*
 * While started, runs a VideoLengthTicker on a handler, using the interval, frame rate and start
 * time from the start intent. The ticker is created and run only once; onDestroy removes its
 * pending callback.
 */
package com.ixlero.brinno.panlapse;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

public class EvaluationTimeService extends Service {

	Handler handler = new Handler();
	VideoLengthTicker ticker;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(ticker);
		ticker = null;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Missing extras default to interval 1, frame rate 1 and start time 0.
		int interval = intent.getIntExtra("INTERVAL", 1);
		int frameRate = intent.getIntExtra("FRAMERATE", 1);
		long startTime = intent.getLongExtra("START_DATETIME", 0);
		Log.d(PanlapseMainActivity.TAG, "onStartCommand start_dt: " + startTime);
		// A later start while a ticker exists ignores the new extras.
		if (ticker == null) {
			ticker = new VideoLengthTicker(this, interval, frameRate, startTime);
			ticker.run();
		}
		// A restart after the system killed the service gets the last intent back, not null.
		return START_REDELIVER_INTENT;
	}

}
