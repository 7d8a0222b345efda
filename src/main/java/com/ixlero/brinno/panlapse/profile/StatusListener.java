/*
 * Callbacks through which GATT events report write results, connection state and received
 * parameters.
 */
package com.ixlero.brinno.panlapse.profile;

public interface StatusListener {
    public void onWriteStatus(int status);

    public void onConnectionStatus(int status, String deviceName);

    public void onParametersReceived(byte[] params);
}
