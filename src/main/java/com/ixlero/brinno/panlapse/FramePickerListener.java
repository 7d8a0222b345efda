/*
 * Stores the frame rate as the integer shown at the picked position; unlike the hour and minute
 * pickers, it does not call onSettingsChanged.
 */
package com.ixlero.brinno.panlapse;

import net.simonvt.numberpicker.NumberPicker;

class FramePickerListener implements NumberPicker.OnValueChangeListener {
	final PanlapseMainActivity activity;

	FramePickerListener(PanlapseMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		activity.frameRate = Integer.valueOf(picker.getDisplayedValues()[newVal]);
	}
}
