/*
 * Closes the rename dialog if it is open and clears the reference, so a second tap or a null
 * dialog does nothing.
 */
package com.ixlero.brinno.panlapse;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
	final PanlapseMainActivity activity;

	DismissDialogClickListener(PanlapseMainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if(activity.renameDialog != null &&
			activity.renameDialog.isShowing()) {
			activity.renameDialog.dismiss();
			activity.renameDialog = null;
		}
	}
}
