/*
 * Runnable posted by beginScan that ends the scan after the delay.
 */
package com.ixlero.brinno.panlapse.BLEService;

class ScanTimeoutTask implements Runnable {

    final PanlapseBLEService service;

    ScanTimeoutTask(PanlapseBLEService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.stopLeScan();
    }
}
