/*
 * Stand-in for the motion head, a Bluetooth LE device, played through Robolectric's Bluetooth
 * shadows. It advertises its name and capability (version, running status, signature) to the
 * adapter's LE scans; on connectGatt it offers its service and reports the connection; its
 * characteristics keep what the app writes and reads return it; a command sets its running status,
 * and a name write renames it and drops the link.
 */
package head;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

public class MotionHead extends BluetoothGattCallback implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
	public final BluetoothGattCharacteristic command = characteristic("ff01");
	public final BluetoothGattCharacteristic name = characteristic("ff02");
	public final BluetoothGattCharacteristic parameters = characteristic("ff05");
	public final BluetoothGattCharacteristic key = characteristic("ff07");
	public boolean running;

	private final BluetoothGattService service = new BluetoothGattService(uuid("ff00"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
	private final BluetoothAdapter adapter;
	private final BluetoothDevice device;
	private final int version;
	private final byte[] signature;
	private BluetoothGattCallback app;

	public MotionHead(String address, String deviceName, int version, byte[] signature, byte[] settings) {
		adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(deviceName);
		shadowOf(device).setGattConnectionInterceptor(this);
		this.version = version;
		this.signature = signature;
		parameters.setValue(settings);
		for (BluetoothGattCharacteristic characteristic : new BluetoothGattCharacteristic[] { command, name, parameters, key })
			service.addCharacteristic(characteristic);
	}

	private static UUID uuid(String shortId) {
		return UUID.fromString("c826" + shortId + "-f0bf-4002-b334-d51bd7cfd87b");
	}

	private static BluetoothGattCharacteristic characteristic(String shortId) {
		return new BluetoothGattCharacteristic(uuid(shortId),
				BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
				BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
	}

	/** Sends one advertisement, TLV records of its name and capability, to each running LE scan. */
	public void advertise() {
		// Each call sends one advertisement straight into the running scan callbacks, with a fixed
		// RSSI of -60. A real BLE peripheral repeats its advertisements on its own, and scans
		// report the signal strength actually measured.
		byte[] deviceName = device.getName().getBytes();
		ByteArrayOutputStream record = new ByteArrayOutputStream();
		record.write(deviceName.length + 1);
		record.write(9);
		record.write(deviceName, 0, deviceName.length);
		record.write(signature.length + 3);
		record.write(22);
		record.write(version);
		record.write(running ? 1 : 0);
		record.write(signature, 0, signature.length);
		for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks()))
			scan.onLeScan(device, -60, record.toByteArray());
	}

	@Override
	public void onNewGattConnection(BluetoothGatt gatt) {
		app = shadowOf(gatt).getGattCallback();
		shadowOf(gatt).setGattCallback(this);
		shadowOf(gatt).addDiscoverableService(service);
		reportState(gatt, BluetoothProfile.STATE_CONNECTED);
	}

	/** Reported later, as a device does: the app keeps the gatt only once connectGatt returns. */
	private void reportState(BluetoothGatt gatt, int state) {
		new Handler(Looper.getMainLooper()).post(() -> onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, state));
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		app.onConnectionStateChange(gatt, status, newState);
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		app.onServicesDiscovered(gatt, status);
	}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		app.onCharacteristicRead(gatt, characteristic, status);
	}

	/** The app's write has landed on the characteristic; the head acts on it. */
	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		app.onCharacteristicWrite(gatt, characteristic, status);
		byte value = characteristic.getValue()[0];
		if (characteristic == command && (value == 0x16 || value == 0x17))
			running = true;
		else if (characteristic == command && value == 0x13)
			running = false;
		else if (characteristic == name) {
			shadowOf(device).setName(new String(characteristic.getValue()));
			reportState(gatt, BluetoothProfile.STATE_DISCONNECTED);
		}
	}
}
