package com.ixlero.brinno.panlapse.BLEService;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.ixlero.brinno.panlapse.PanlapseMainActivity;
import com.ixlero.brinno.panlapse.ScanResult;
import com.ixlero.brinno.panlapse.profile.GattProfile;
import com.ixlero.brinno.panlapse.profile.HandlerStatusListener;
import com.ixlero.brinno.panlapse.profile.Profiles;
import com.ixlero.brinno.panlapse.profile.StatusListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Bound service that owns the single BluetoothGatt connection, the LE scan and the profile that
 * formats writes. Scan results and status go as messages to the handler passed to initialize().
 */
public class PanlapseBLEService extends Service {
	final static String TAG = PanlapseMainActivity.TAG;

	private Handler handler;
	StatusListener statusListener;

	private BluetoothManager bluetoothManager = null;
	private BluetoothAdapter bluetoothAdapter = null;

	BluetoothGatt gatt = null;

	String deviceName;

	private GattProfile profile = Profiles.PanlapseService;

	/**
	 * Devices already reported during the current scan. It is cleared at each scan start, so each
	 * device is reported once per scan.
	 */
	ArrayList<BluetoothDevice> scannedDevices = new ArrayList<BluetoothDevice>();

	int connectionState = BluetoothProfile.STATE_CONNECTED;

	private BluetoothAdapter.LeScanCallback scanCallback = new ScanCallback(this);

	private final Runnable scanTimeoutTask = new ScanTimeoutTask(this);

	// Implements callback methods for GATT events that the app cares about.  For example,
	// connection change and services discovered.
	private final BluetoothGattCallback gattCallback = new GattCallback(this);

	/**
	 * Must be called before scanning or connecting, since the handler receives all scan and status
	 * messages. The result of initBluetooth is not passed on; this always returns true.
	 */
	public boolean initialize(Handler handler) {
		this.handler = handler;
		this.statusListener = new HandlerStatusListener(this.handler);
		initBluetooth();
		return true;
	}

	/**
	 * Connects to the BLE device
	 * @param address The device BluetoothAddr
	 * @return result of action
	 */
	public boolean connect(String address) {
		return connectDevice(address);
    }

	/**
	 * Disconnect an existing connection or cancel a pending connection.
	 */
	public void disconnect() {
		disconnectGatt();
	}

	public void sendString(String command) {
		writeString(command);
	}

	public void sendParameters(byte[] params){
		writeParameters(params);
	}

	public void sendBytes(byte[] command) {
		writeBytes(command);
	}

	private void writeBytes(byte[] command) {
		profile.writeBytes(gatt, command);
	}

	public void sendChar(char command) {
		writeChar(command);
	}

	/**
	 * Start BLE scanning
	 */
	public void startScan() {
		beginScan();
	}

	/**
	 * Stop BLE scanning
	 */
	public void stopScan(){
		stopLeScan();
	}

	// Initializes a reference to the local Bluetooth adapter.
	// @return Return true if the initialization is successful.
	public boolean initBluetooth() {
		// Get a reference to BluetoothAdapter through BluetoothManager.
		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
			if (bluetoothManager == null) {
				Log.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}

		bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null) {
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}

		return true;
	}

	/**
	 * Returns true once connectGatt is issued; the connection outcome arrives later through
	 * gattCallback.
	 */
	private boolean connectDevice(String address) {
		if (bluetoothAdapter == null || address == null) {
			Log.e(TAG, "BT Adapter not initialized or unspecified address");
			return false;
		}

		// Connect to bluetooth device from device address
		BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
		if (device == null) {
			Log.w(TAG, "Device not found.  Unable to connect.");
			return false;
		}
		// We want to directly connect to the device, so we are setting the autoConnect
		// parameter to false. A client left from an earlier connect is released first.
		closeGatt();
		gatt = device.connectGatt(this, false, gattCallback);

		return true;
	}

	/**
	 * The timeout is posted before the scan starts, so ScanTimeoutTask stops the scan 10000 ms (10
	 * seconds) later; a timeout still pending from an earlier scan is dropped first. Uses handler
	 * and bluetoothAdapter directly, so initialize() must have run first.
	 */
	private void beginScan() {
		scannedDevices.clear();
		handler.removeCallbacks(scanTimeoutTask);
		handler.postDelayed(scanTimeoutTask, 10000);
        bluetoothAdapter.startLeScan(scanCallback);
	}

	/**
	 * Reports the scanning state as false before stopping the adapter scan; reached from
	 * stopScan() and from the timeout task.
	 */
	final void stopLeScan() {
		sendScanningState(false);
        bluetoothAdapter.stopLeScan(scanCallback);
    }

	private void writeChar(char data) {
		profile.writeCommand(gatt, data);
	}

	private void writeString(String data) {
		profile.writeString(gatt, data);
	}

	private void writeParameters(byte[] data) {
		profile.writeParameters(gatt, data);
	}

	/**
	 * Disconnects an existing connection or cancel a pending connection. The disconnection result
	 * is reported asynchronously through the
	 * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
	 * callback.
	 */
	private void disconnectGatt() {
		if (bluetoothAdapter == null || gatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		gatt.disconnect();
	}

	/**
	 * After using a given BLE device, the app must call this method to ensure resources are
	 * released properly.
	 */
	private void closeGatt(){
		// Nulling gatt after close keeps a second call from closing it twice.
		if (gatt != null) {
			gatt.close();
			gatt = null;
		}
	}


	/**
	 * Package-private so GattCallback can start the handshake after a security write or an empty
	 * parameter read.
	 */
	final void startHandshake() {
		profile.startHandshake(gatt);
	}

	/**
	 * Runs after successful service discovery. Each discovered service is matched by UUID against
	 * the profile, and services for which getProfile returns null are skipped.
	 */
	final void setupServices() {
		List<BluetoothGattService> services = gatt.getServices();
		for(BluetoothGattService service : services) {
			GattProfile profile = this.profile.getProfile(service.getUuid());
			if(profile != null) {
				profile.handleService(service, gatt, null, statusListener);
			}
		}
	}

	/**
	 * Sent as message what=3 with the flag under ISSCANNING.
	 */
	private void sendScanningState(boolean isScanning) {
		Message msg = new Message();
		Bundle msgData = new Bundle();
		msgData.putBoolean("ISSCANNING", isScanning);
		msg.setData(msgData);
		msg.what = 3;
		handler.sendMessage(msg);
	}

	/**
	 * Sent as message what=4, with the ScanResult stored as a Serializable under SCAN_DATA_OBJ.
	 */
	public void sendScanResult(BluetoothDevice device, byte[] scanRecord) {
		Message msg = new Message();
		Bundle msgData = new Bundle();
		ScanResult result = new ScanResult();
		result.setName(device.getName());
		result.setAddress(device.getAddress());
		result.setVersion(device.hashCode());
		result.setRawData(scanRecord);
		msgData.putSerializable("SCAN_DATA_OBJ", result);
		msg.what = 4;
		msg.setData(msgData);
		handler.sendMessage(msg);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Unbinding releases the GATT client and sets gatt to null.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		closeGatt();
		return super.onUnbind(intent);
	}

    private final IBinder binder = new ServiceBinder(this);

}
