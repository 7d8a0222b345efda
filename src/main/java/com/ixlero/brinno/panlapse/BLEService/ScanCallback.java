/*
 * Reports each device found during an LE scan only once. The service's scannedDevices list, which
 * beginScan clears, filters out repeats before sendScanResult is called.
 */
package com.ixlero.brinno.panlapse.BLEService;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class ScanCallback implements BluetoothAdapter.LeScanCallback {

    final PanlapseBLEService service;

    ScanCallback(PanlapseBLEService service) {
        this.service = service;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

          if(!service.scannedDevices.contains(device)) {
          service.scannedDevices.add(device);
           service.sendScanResult(device, scanRecord);
          }
    }
}
