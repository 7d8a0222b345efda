/*
 * Saves the activity's current frame rate under FRAMERATE in PanlapsePreferences, removing any old
 * value first; each commit writes synchronously before returning.
 */
package com.ixlero.brinno.panlapse;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class SaveFramerateClickListener implements View.OnClickListener {
	final PanlapseMainActivity activity;

	SaveFramerateClickListener(PanlapseMainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		SharedPreferences preferences = activity.context.getSharedPreferences("PanlapsePreferences", Context.MODE_PRIVATE);
		if(preferences.contains("FRAMERATE"))
			preferences.edit().remove("FRAMERATE").commit();
		preferences.edit().putInt("FRAMERATE", activity.frameRate).commit();
	}
}
