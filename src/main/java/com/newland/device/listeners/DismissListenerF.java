/*
 * Button handler for a DeviceHandler dialog. Clicking closes that dialog, and no other state
 * changes.
 */
package com.newland.device.listeners;

import android.content.DialogInterface;

class DismissListenerF implements DialogInterface.OnClickListener {
    final DeviceHandler owner;

    DismissListenerF(DeviceHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
