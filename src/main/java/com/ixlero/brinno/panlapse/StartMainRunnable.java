/*
 * Opens the main activity from the splash screen and finishes the splash, so Back does not return
 * to it.
 */
package com.ixlero.brinno.panlapse;

import android.content.Intent;

class StartMainRunnable implements Runnable {
	final PanlapseSplashActivity activity;

	StartMainRunnable(PanlapseSplashActivity activity) {
		this.activity = activity;
	}

	public void run() {
		Intent mainIntent = new Intent(activity, PanlapseMainActivity.class);
		activity.startActivity(mainIntent);
		activity.finish();
	}
}
