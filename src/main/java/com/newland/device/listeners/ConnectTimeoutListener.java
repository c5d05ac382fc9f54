/*
 * Dialog button handler that reports a connection timeout by passing the timeout text to the
 * showError method of its BluetoothConnector.
 */
package com.newland.device.listeners;

import android.content.DialogInterface;

class ConnectTimeoutListener implements DialogInterface.OnClickListener {
    final BluetoothConnector connector;

    ConnectTimeoutListener(BluetoothConnector connector) {
        this.connector = connector;
    }

    public void onClick(DialogInterface dialog, int which) {
        connector.showError("连接超时");
    }
}
