/*
 * Cancel button handler for PrintHandler's message-39 dialog, which asks whether to open the
 * peripheral settings.
 */
package com.newland.device.listeners;

import android.content.DialogInterface;

class  PrintSettingsCancelListener implements DialogInterface.OnClickListener{

    final PrintHandler activity;

    PrintSettingsCancelListener(PrintHandler activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
