/*
 * Cancel button handler for the retry dialog that IdentifyCardHandler shows on message 34. A click
 * only dismisses that dialog.
 */
package com.newland.device.listeners;

import android.content.DialogInterface;

class DismissIdentifyListenerJ implements DialogInterface.OnClickListener {
    final IdentifyCardHandler handler;

    DismissIdentifyListenerJ(IdentifyCardHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
