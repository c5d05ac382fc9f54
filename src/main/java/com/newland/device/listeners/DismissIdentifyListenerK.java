/*
 * Confirm button handler for the message dialog that IdentifyCardHandler shows on message 35. A
 * click only dismisses the dialog.
 */
package com.newland.device.listeners;

import android.content.DialogInterface;

class DismissIdentifyListenerK implements DialogInterface.OnClickListener {
    final IdentifyCardHandler handler;

    DismissIdentifyListenerK(IdentifyCardHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
