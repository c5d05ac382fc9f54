/*
 * Dialog button handler bound to a DeviceHandler. A click dismisses the dialog it belongs to and
 * does nothing else.
 */
package com.newland.device.listeners;

import android.content.DialogInterface;

class DismissListenerD implements DialogInterface.OnClickListener {
    final DeviceHandler owner;

    DismissListenerD(DeviceHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
