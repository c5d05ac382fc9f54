/*
 * Cancel button handler for the message dialog that IdentifyCardHandler shows on message 35. Like
 * the confirm button, it only dismisses the dialog.
 */
package com.newland.device.listeners;

import android.content.DialogInterface;

class DismissIdentifyListenerL implements DialogInterface.OnClickListener {
    final IdentifyCardHandler handler;

    DismissIdentifyListenerL(IdentifyCardHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
