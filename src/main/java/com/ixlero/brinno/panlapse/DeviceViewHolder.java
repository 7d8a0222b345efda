/*
 * Caches one row's name and address views so getView does not look them up again; the 18 sp bold
 * name style is applied once, when the holder is made.
 */
package com.ixlero.brinno.panlapse;

import android.graphics.Typeface;
import android.widget.TextView;

class DeviceViewHolder {
	TextView nameView;
	TextView macView;
	final DeviceListAdapter adapter;

	public DeviceViewHolder(DeviceListAdapter adapter,TextView nameView, TextView macView) {
		this.adapter = adapter;
		this.nameView = nameView;
		this.macView = macView;
		this.nameView.setTextSize(18);
		this.nameView.setTypeface(null, Typeface.BOLD);
	}
}
