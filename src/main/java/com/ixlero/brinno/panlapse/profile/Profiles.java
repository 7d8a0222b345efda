/*
 * Each app action goes to its own characteristic of the head's service: the handshake reads the
 * parameters, and the write methods put a command byte, a name, the settings or the key on their
 * characteristic. Every access goes through find, so a missing gatt, service or characteristic
 * ends in false instead of an exception.
 */
package com.ixlero.brinno.panlapse.profile;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

/**
 * The motion head's GATT profile: its service and the characteristics the app reads and writes.
 */
public class Profiles {
    /**
     * The five UUIDs differ only in the four hex digits that uuid places after "c826".
     */
    static final UUID SERVICE = uuid("ff00");
    static final UUID COMMAND = uuid("ff01");
    static final UUID DEVICE_NAME = uuid("ff02");
    static final UUID PARAMETERS = uuid("ff05");
    static final UUID SECURITY_KEY = uuid("ff07");

    public static final GattProfile PanlapseService = new GattProfile() {
        @Override
        public GattProfile getProfile(UUID uuid) {
            // Any other service UUID gives null.
            return SERVICE.equals(uuid) ? this : null;
        }

        /**
         * Accepts the service when it holds every characteristic the app uses.
         */
        @Override
        public boolean handleService(BluetoothGattService service, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, StatusListener statusListener, Object... params) {
            // Only the service argument is checked; gatt, characteristic, statusListener and
            // params are ignored.
            for (UUID uuid : new UUID[] { COMMAND, DEVICE_NAME, PARAMETERS, SECURITY_KEY }) {
                if (service.getCharacteristic(uuid) == null)
                    return false;
            }
            return true;
        }

        /**
         * Reads the head's parameters; GattCallback reports them when they arrive.
         */
        @Override
        public boolean startHandshake(BluetoothGatt gatt, Object... params) {
            BluetoothGattCharacteristic characteristic = find(gatt, PARAMETERS);
            // true only means the read was started; the value arrives later through the GATT
            // callback.
            return characteristic != null && gatt.readCharacteristic(characteristic);
        }

        /**
         * Writes the control character params[0] as one byte.
         */
        @Override
        public boolean writeCommand(BluetoothGatt gatt, Object... params) {
            return write(gatt, COMMAND, new byte[] { (byte) (char) params[0] });
        }

        @Override
        public boolean writeString(BluetoothGatt gatt, Object... params) {
            // Encoded with the platform default charset; no padding or length check happens here.
            return write(gatt, DEVICE_NAME, ((String) params[0]).getBytes());
        }

        @Override
        public boolean writeParameters(BluetoothGatt gatt, Object... params) {
            return write(gatt, PARAMETERS, (byte[]) params[0]);
        }

        @Override
        public boolean writeBytes(BluetoothGatt gatt, Object... params) {
            return write(gatt, SECURITY_KEY, (byte[]) params[0]);
        }
    };

    private static UUID uuid(String shortId) {
        return UUID.fromString("c826" + shortId + "-f0bf-4002-b334-d51bd7cfd87b");
    }

    /**
     * Null when gatt is null or its discovered head service lacks the characteristic.
     */
    private static BluetoothGattCharacteristic find(BluetoothGatt gatt, UUID uuid) {
        BluetoothGattService service = gatt == null ? null : gatt.getService(SERVICE);
        return service == null ? null : service.getCharacteristic(uuid);
    }

    private static boolean write(BluetoothGatt gatt, UUID uuid, byte[] value) {
        BluetoothGattCharacteristic characteristic = find(gatt, uuid);
        // Each step runs only if the one before it succeeded. writeCharacteristic also returns
        // false while another GATT operation is still pending.
        return characteristic != null && characteristic.setValue(value) && gatt.writeCharacteristic(characteristic);
    }
}
