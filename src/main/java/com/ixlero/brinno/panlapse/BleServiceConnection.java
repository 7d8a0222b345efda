/*
 * Connects the main activity to the bound BLE service. When the binding arrives, it stores the
 * service on the activity and initializes it with the activity's message handler, so service
 * events reach that handler; on disconnect the reference is cleared.
 */
package com.ixlero.brinno.panlapse;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.ixlero.brinno.panlapse.BLEService.ServiceBinder;

class BleServiceConnection implements ServiceConnection {
	final PanlapseMainActivity activity;

	BleServiceConnection(PanlapseMainActivity activity) {
		this.activity = activity;
	}

	public void onServiceConnected(ComponentName className, IBinder rawBinder) {
		// The cast works because the bound service returns a ServiceBinder; the assignment must
		// come before initialize, which is called through activity.bleService.
		activity.bleService = ((ServiceBinder) rawBinder).getService();
		activity.bleService.initialize(activity.messageHandler);
	}

	public void onServiceDisconnected(ComponentName classname) {
		Log.i(PanlapseMainActivity.TAG, "onServiceDisconnected");
		// Senders elsewhere check bleService for null, so clearing it stops calls into a service
		// that is gone.
		activity.bleService = null;
	}
}
