/*
 * Dialog button handler that keeps a DeviceHandler reference. On click it only dismisses its own
 * dialog.
 */
package com.newland.device.listeners;

import android.content.DialogInterface;

class DismissListenerE implements DialogInterface.OnClickListener {
    final DeviceHandler owner;

    DismissListenerE(DeviceHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
