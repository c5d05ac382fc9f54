/*
 * Retry button handler bound to a DeviceHandler. It closes the dialog and asks the owner's
 * activity to check the device interface again.
 */
package com.newland.device.listeners;

import android.content.DialogInterface;

class RetryReconnectListener implements DialogInterface.OnClickListener {
    final DeviceHandler owner;

    RetryReconnectListener(DeviceHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.activity.checkDeviceInterface();
    }
}
