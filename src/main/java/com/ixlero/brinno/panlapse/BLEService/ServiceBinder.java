package com.ixlero.brinno.panlapse.BLEService;

import android.os.Binder;

/**
 * Returned from onBind so a bound client in the same process can reach the service directly.
 */
public class ServiceBinder extends Binder {

    final PanlapseBLEService service;

    public ServiceBinder(PanlapseBLEService service) {
        this.service = service;
    }

    /**
     * Used by a client
     * @return The BLE service
     */
    public PanlapseBLEService getService() {
        // Return the service instance so clients can call its public methods
        return service;
    }
}
