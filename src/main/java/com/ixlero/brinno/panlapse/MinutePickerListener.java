/*
 * Parses the label at the new position into the activity's minutes, then calls onSettingsChanged
 * so dependent values are recomputed.
 */
package com.ixlero.brinno.panlapse;

import net.simonvt.numberpicker.NumberPicker;

class MinutePickerListener implements NumberPicker.OnValueChangeListener {
	final PanlapseMainActivity activity;

	MinutePickerListener(PanlapseMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		activity.minutes = Integer.valueOf(picker.getDisplayedValues()[newVal]);
		activity.onSettingsChanged();
	}
}
