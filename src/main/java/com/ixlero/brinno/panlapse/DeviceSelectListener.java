/*
 * Handles a tap in the device dialog: it stops scanning, records the tapped scan result as the
 * selected device, closes the dialog and starts the connection.
 */
package com.ixlero.brinno.panlapse;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class DeviceSelectListener implements AdapterView.OnItemClickListener {
	final PanlapseMainActivity activity;

	DeviceSelectListener(PanlapseMainActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> adapterView, View view,
							int position, long itemId) {
		// Stop scanning for devices when we select one
		activity.bleService.stopScan();
		// Connect the selected device
		activity.selectedDevice = (ScanResult) activity.deviceAdapter.getItem(position);
		activity.deviceDialog.dismiss();
		activity.deviceDialog = null;
		activity.connectDevice();
		Toast.makeText(activity.getApplicationContext(), "Authenticating ...",
				Toast.LENGTH_SHORT).show();
	}
}
