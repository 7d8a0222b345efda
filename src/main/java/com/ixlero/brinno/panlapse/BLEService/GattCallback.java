/*
 * Turns Bluetooth GATT client events into updates of the shared PanlapseBLEService state and into
 * StatusListener reports. A connection change stores the state and device name on the service and
 * then starts service discovery. A successful discovery runs setupServices. Reading one
 * characteristic either forwards its bytes as parameters or, when it holds no value, starts the
 * handshake. Writing another characteristic also starts the handshake, and every write result is
 * reported. Each callback uses service.statusListener, so initialize() must have run before
 * connecting.
 */
package com.ixlero.brinno.panlapse.BLEService;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

class GattCallback extends BluetoothGattCallback {

    final PanlapseBLEService service;

    GattCallback(PanlapseBLEService service) {
        this.service = service;
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,
                                        BluetoothGattCharacteristic characteristic) {
        Log.d(PanlapseBLEService.TAG, "onCharacteristicChanged");

    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,
                                     BluetoothGattCharacteristic characteristic,
                                     int status) {
        Log.d(PanlapseBLEService.TAG, "onCharacteristicRead");
        // java.util.UUID.toString() yields lowercase hex, so the constants must stay lowercase to
        // match; the status argument is not checked here.
        if(characteristic.getUuid().toString().equals("c826ff05-f0bf-4002-b334-d51bd7cfd87b")) {
            if(characteristic.getValue() != null) {
                service.statusListener.onParametersReceived(characteristic.getValue());
            }else{
                // No parameter value was read: start the handshake
                service.startHandshake();
            }
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Log.w(PanlapseBLEService.TAG, "onCharacteristicWrite status: " + status);
        if(characteristic.getUuid().toString().equals("c826ff07-f0bf-4002-b334-d51bd7cfd87b")){
            // Security confirmation was written: start the handshake
            Log.e(PanlapseBLEService.TAG, "BLE_SECURITY_CONFIRM_UUID");
            service.startHandshake();
        }
        // Runs for every written characteristic, including the security one, and only after any
        // handshake has been started.
        service.statusListener.onWriteStatus(status);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        Log.d(PanlapseBLEService.TAG, "onConnectionStateChange");
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            Log.d(PanlapseBLEService.TAG, "ConnectionState: STATE_CONNECTED");
            service.connectionState = BluetoothProfile.STATE_CONNECTED;
            service.deviceName = gatt.getDevice().getName();
            // The result arrives later in onServicesDiscovered.
            service.gatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            Log.d(PanlapseBLEService.TAG, "ConnectionState: STATE_DISCONNECTED");
            service.connectionState = BluetoothProfile.STATE_DISCONNECTED;
            service.deviceName = null;
        }
        // Intermediate states such as connecting fall through both branches, so the previously
        // stored state and name are reported again.
        service.statusListener.onConnectionStatus(service.connectionState, service.deviceName);
    }

    @Override
    // New services discovered
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        Log.d(PanlapseBLEService.TAG, "onServicesDiscovered");
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Log.w(PanlapseBLEService.TAG, "gatt service succeed ");
            // When discovery fails, setupServices never runs and no profile handles its services.
            service.setupServices();
        } else {
            Log.w(PanlapseBLEService.TAG, "onServicesDiscovered received: " + status);
        }
    }

}
