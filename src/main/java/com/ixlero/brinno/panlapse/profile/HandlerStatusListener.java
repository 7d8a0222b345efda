/*
 * Delivers status events to a Handler as Messages. Each Message has its own what code (7 for
 * writes, 6 for connection state, 9 for parameters) and one or two Bundle keys carrying the
 * values.
 */
package com.ixlero.brinno.panlapse.profile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class HandlerStatusListener implements StatusListener {

    Handler handler;

    /**
     * Keeps the last Handler among the arguments; at least one must be a Handler, because every
     * callback sends through this field without checking it.
     */
    public HandlerStatusListener(Object... objects) {
        for(Object object : objects) {
            if(object instanceof Handler) {
                this.handler = (Handler)object;
            }
        }
    }

        @Override
        public void onWriteStatus(int status) {
            Message msg = new Message();
            msg.what=7;
            Bundle msgData = new Bundle();
            msgData.putInt("DEVICE_WRITE_STATUS", status);
            msg.setData(msgData);
            handler.sendMessage(msg);
        }

        @Override
        public void onConnectionStatus(int status, String deviceName) {
            Message msg = new Message();
            msg.what=6;
            Bundle msgData = new Bundle();
            msgData.putInt("CONNECTION_STATUS", status);
            // deviceName is null after a disconnect, and Bundle stores the null string as given.
            msgData.putString("CONNECTED_DEVICE_NAME", deviceName);
            msg.setData(msgData);
            handler.sendMessage(msg);
        }

    @Override
    public void onParametersReceived(byte[] data) {
        Message msg = new Message();
        msg.what=9;
        Bundle msgData = new Bundle();
        msgData.putByteArray("DEVICE_CURRENT_PARAMETERS", data);
        msg.setData(msgData);
        handler.sendMessage(msg);
    }
}
