/*
 * Blanks the stop label and schedules the activity's showStopTextRunnable 1.5 s later, the blank
 * half of the blink.
 */
package com.ixlero.brinno.panlapse;

class ClearTextRunnable implements Runnable {

	final PanlapseMainActivity activity;

	ClearTextRunnable(PanlapseMainActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.stopText.setText("");
		activity.blinkHandler.postDelayed(activity.showStopTextRunnable, 1500);
	}
}
