/*
 * Handles the cancel button of a dialog tied to a NoPaperDialogRunnable. It closes that dialog,
 * then tells the runnable's printer session to release the dialog and cancel printing, in that
 * order.
 */
package com.newland.device.common;

import android.content.DialogInterface;
import com.newland.device.dialog.CustomAlertDialog;

class CancelClickListener implements DialogInterface.OnClickListener {
        final NoPaperDialogRunnable host;
        private final CustomAlertDialog dialog;

        CancelClickListener(NoPaperDialogRunnable host, CustomAlertDialog dialog) {
            this.host = host;
            this.dialog = dialog;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            this.dialog.dismiss();
            this.host.printerSession.releaseDialog();
            this.host.printerSession.cancelPrint();
        }
    }
