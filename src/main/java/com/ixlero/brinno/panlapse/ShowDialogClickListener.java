/*
 * Shows the activity's prepared dialog on click; the dialog must already exist.
 */
package com.ixlero.brinno.panlapse;

import android.view.View;

class ShowDialogClickListener implements View.OnClickListener {
	final PanlapseMainActivity activity;

	ShowDialogClickListener(PanlapseMainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.dialog.show();
	}
}
