/*
 * Receives the BLE service's messages and applies them to the main activity: what 3 updates the
 * scanning flag, 4 adds a scan result, 6 passes a connection state to ConnectionStatusRunnable, 7
 * reports a write result, and 9 applies device parameters. Other codes go to Handler's default.
 */
package com.ixlero.brinno.panlapse;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class MessageHandler extends Handler {
	final PanlapseMainActivity activity;

	MessageHandler(PanlapseMainActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			activity.isScanning = msg.getData().getBoolean("ISSCANNING");
			break;
		case 4:
			ScanResult scanResult = (ScanResult) msg.getData().getSerializable("SCAN_DATA_OBJ");
			// Only results whose signature matches CodeTable.SIGNATURE are listed; others are
			// dropped.
			if(scanResult.isSupported()) {
				activity.deviceAdapter.addDevice(scanResult);
				activity.deviceAdapter.notifyDataSetChanged();
			}
			break;
		case 6:
			int connectionStatus = msg.getData().getInt("CONNECTION_STATUS");
			String deviceName = msg.getData().getString("CONNECTED_DEVICE_NAME", "");
			// Posted through runOnUiThread so the view updates in ConnectionStatusRunnable run on
			// the UI thread.
			activity.runOnUiThread(new ConnectionStatusRunnable(this, connectionStatus, deviceName));
			break;
		case 7:
			int writeStatus = msg.getData().getInt("DEVICE_WRITE_STATUS");
			if(writeStatus == BluetoothGatt.GATT_SUCCESS)
				Toast.makeText(activity.getApplicationContext(), "Operation Complete", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(activity.getApplicationContext(), "Operation Failed", Toast.LENGTH_SHORT).show();
			activity.statusText.setText(R.string.str_ready);
			// After a write, a running session restarts the stop-label blink; controls disabled by
			// WriteClickListener are re-enabled either way.
			if(activity.isRunning)
				activity.blinkHandler.post(activity.hideStopTextRunnable);
			activity.setControlsEnabled(true);
			break;
		case 9:
			// If the bundle or the array is missing, nothing is applied.
			if(msg.getData() != null) {
				byte[] parameter = msg.getData().getByteArray("DEVICE_CURRENT_PARAMETERS");
				if(parameter != null)
					activity.applyDeviceParameters(parameter);
			}
			break;
		default:
			super.handleMessage(msg);
		}
	}
}
