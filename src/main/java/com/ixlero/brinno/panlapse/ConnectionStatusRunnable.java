/*
 * Applies one connection-state change to the main activity's UI on the UI thread. On connect it
 * enables the controls and, depending on the selected device's status, creates and stores a new
 * key, loads a stored key and restores a running session, or rejects the device; any key in hand
 * is then written to the device. On disconnect it resets the labels, running state and device
 * list, and rescans if a rename was sent.
 */
package com.ixlero.brinno.panlapse;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.ixlero.brinno.panlapse.crypto.AesAgent;

class ConnectionStatusRunnable implements Runnable {
	final MessageHandler messageHandler;

	private final int status;
	private final String deviceName;

	ConnectionStatusRunnable(MessageHandler messageHandler, int status, String deviceName) {
		this.messageHandler = messageHandler;
		this.status = status;
		this.deviceName = deviceName;
	}

	public void run() {
		if(status == BluetoothProfile.STATE_CONNECTED) {
			messageHandler.activity.statusText.setText(R.string.str_ready);
			messageHandler.activity.deviceNameText.setText(deviceName);
			messageHandler.activity.connectedDeviceName = deviceName;
			messageHandler.activity.setControlsEnabled(true);
			messageHandler.activity.updateConnectionState(true);
			try {
				byte[] keyBlob = null;
				String deviceAddress = messageHandler.activity.selectedDevice.getAddress();
				int currentDeviceStatus = messageHandler.activity.selectedDevice.getStatus();
				SharedPreferences preferences = messageHandler.activity.context.getSharedPreferences("PanlapsePreferences", Context.MODE_PRIVATE);
				// Status 1 (version a multiple of 3, device status 0): a fresh key replaces any
				// key stored under this device address, saved as Base64 in PanlapsePreferences.
				if(currentDeviceStatus == 1) {
					if(preferences.contains(deviceAddress))
						preferences.edit().remove(deviceAddress).commit();
					keyBlob = AesAgent.generateMotorKey();
					String keyString = Base64.encodeToString(keyBlob, Base64.DEFAULT);
					preferences.edit().putString(deviceAddress, keyString).commit();
				} else if(currentDeviceStatus == 0) {
					if(preferences.contains(deviceAddress)) {
						String keyString = preferences.getString(deviceAddress, null);
						if(keyString != null)
							keyBlob =  Base64.decode(keyString, Base64.DEFAULT);
					}
					messageHandler.activity.isRunning = true;
					messageHandler.activity.startTime = preferences.getLong("START_TIME", 0);
					Log.e(PanlapseMainActivity.TAG,"Main mStart_dt_dev=0: "+messageHandler.activity.startTime);
					messageHandler.activity.restoreRunningState();
				} else if(currentDeviceStatus == -1) {
					Toast.makeText(messageHandler.activity.getApplicationContext(), "Device version is not correct.", Toast.LENGTH_LONG).show();
					return;
				}
				if(messageHandler.activity.bleService != null) {
					if(keyBlob != null) {
						// A key is written only when one was generated or found stored; the write
						// is posted to happen 2 s after the connect event, so the UI thread never waits.
						final byte[] key = keyBlob;
						messageHandler.postDelayed(new Runnable() {
							public void run() {
								messageHandler.activity.bleService.sendBytes(key);
							}
						}, 2000);
					}
				}
			} catch (Exception ex) {
				Log.e(PanlapseMainActivity.TAG, "set Command failed");
				ex.printStackTrace();
			}
		} else if(status == BluetoothProfile.STATE_DISCONNECTED) {
			messageHandler.activity.statusText.setText(R.string.str_disconnected);
			messageHandler.activity.deviceNameText.setText(deviceName);
			messageHandler.activity.setControlsEnabled(false);
			messageHandler.activity.updateConnectionState(false);
			// Both blink callbacks are removed before the stop label is reset, so a pending one
			// cannot blank it afterwards.
			messageHandler.activity.blinkHandler.removeCallbacks(messageHandler.activity.hideStopTextRunnable);
			messageHandler.activity.blinkHandler.removeCallbacks(messageHandler.activity.showStopTextRunnable);
			messageHandler.activity.stopText.setText(R.string.str_stop);
			messageHandler.activity.resetRunningState();
			messageHandler.activity.statusText.setText(R.string.str_progress);
			messageHandler.activity.slidingTitleText.setText(R.string.str_sliding_title);
			messageHandler.activity.videoLengthText.setText(R.string.str_video_length);
			// clear() does not notify the list, so notifyDataSetChanged is needed for the empty
			// list to show.
			messageHandler.activity.deviceAdapter.clear();
			messageHandler.activity.deviceAdapter.notifyDataSetChanged();
			// After a rename was sent, this disconnect starts one new scan and the flag is
			// cleared.
			if(messageHandler.activity.renamePending) {
				messageHandler.activity.scanDevices();
				messageHandler.activity.renamePending = false;
			}
		} else if(status == BluetoothProfile.STATE_CONNECTING) {
			messageHandler.activity.statusText.setText(R.string.str_connecting);
		} else if(status == BluetoothProfile.STATE_DISCONNECTING) {
			messageHandler.activity.statusText.setText(R.string.str_disconnecting);
		}
	}
}
