/*
 * Shows the stop label and schedules the activity's hideStopTextRunnable 2 s later, the visible
 * half of the blink.
 */
package com.ixlero.brinno.panlapse;

// Runnable for twinkling effect of stop text
class StopTextRunnable implements Runnable {

	final PanlapseMainActivity activity;

	StopTextRunnable(PanlapseMainActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.stopText.setText(R.string.str_stop);
		activity.blinkHandler.postDelayed(activity.hideStopTextRunnable, 2000);
	}
}
