/*
 * Sends the activity's current parameters to the device and shows progress with the controls
 * disabled; MessageHandler re-enables them when the write result arrives. Without a bound service,
 * nothing is sent but the controls are still disabled.
 */
package com.ixlero.brinno.panlapse;

import android.view.View;

class WriteClickListener implements View.OnClickListener {
	final PanlapseMainActivity activity;

	WriteClickListener(PanlapseMainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if(activity.bleService != null)
			activity.bleService.sendParameters(activity.getParameters());
		activity.statusText.setText(R.string.str_progress);
		activity.setControlsEnabled(false);
	}
}
