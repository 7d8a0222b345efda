/*
 * Contract for a GATT service handler. getProfile selects a handler for a discovered service UUID,
 * and the caller skips services for which it returns null. The other methods act on a
 * BluetoothGatt with untyped varargs and return a boolean.
 */
package com.ixlero.brinno.panlapse.profile;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

public interface GattProfile {
    public GattProfile getProfile(UUID uuid);

    public boolean handleService(BluetoothGattService service, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, StatusListener statusListener, Object... params);

    public boolean startHandshake(BluetoothGatt gatt, Object... params);

    public boolean writeCommand(BluetoothGatt gatt, Object... params);

    public boolean writeString(BluetoothGatt gatt, Object... params);

    public boolean writeParameters(BluetoothGatt gatt, Object... params);

    public boolean writeBytes(BluetoothGatt gatt, Object... params);

}
