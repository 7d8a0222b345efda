/*
 * Sends a new device name from the rename dialog. Names longer than 6 characters are refused with
 * a toast; shorter ones are padded with spaces to exactly 6. After sending, the dialog closes and
 * renamePending makes the next disconnect start a scan.
 */
package com.ixlero.brinno.panlapse;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class RenameClickListener implements View.OnClickListener {
	final PanlapseMainActivity activity;
	private final EditText nameEdit;

	RenameClickListener(PanlapseMainActivity activity, EditText nameEdit) {
		this.activity = activity;
		this.nameEdit = nameEdit;
	}

	public void onClick(View v) {
		String userInput = nameEdit.getText().toString();
		// The device name holds at most 6 characters
		if(userInput.length() > 6)
			Toast.makeText(activity.getApplicationContext(),
					"Input name is too long, please modify it",
					Toast.LENGTH_LONG).show();
		else {
			// For example, "Cam" becomes "Cam" plus three spaces.
			if(userInput.length() < 6) {
				// pad the name with spaces up to 6 characters
				for(int i = userInput.length(); i < 6; ++i)
					userInput += " ";
			}
			// With no service bound, nothing is sent and the dialog stays open.
			if(activity.bleService != null) {
				activity.bleService.sendString(userInput);
				activity.renameDialog.dismiss();
				activity.renameDialog = null;
				activity.renamePending = true;
			}
		}
	}
}
