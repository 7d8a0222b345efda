/*
 * Sets the interval from the picked label and recomputes settings. The last position is a special
 * entry meaning interval 0; it swaps the interval view for the zero-interval view instead of
 * parsing a label.
 */
package com.ixlero.brinno.panlapse;

import android.view.View;

import net.simonvt.numberpicker.NumberPicker;

class IntervalPickerListener implements NumberPicker.OnValueChangeListener {
	final PanlapseMainActivity activity;

	IntervalPickerListener(PanlapseMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// The index is checked against intervalValues, so the picker and that array must have the
		// same length.
		if(newVal == PanlapseMainActivity.intervalValues.length - 1) {
			activity.interval = 0;
			activity.intervalView.setVisibility(View.GONE);
			activity.zeroIntervalView.setVisibility(View.VISIBLE);
		} else {
			activity.interval = Integer.valueOf(picker.getDisplayedValues()[newVal]);
			activity.zeroIntervalView.setVisibility(View.GONE);
			activity.intervalView.setVisibility(View.VISIBLE);
		}
		activity.onSettingsChanged();
	}
}
