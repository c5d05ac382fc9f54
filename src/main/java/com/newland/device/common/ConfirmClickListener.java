/*
 * Handles the confirm button of the dialog shown by a NoPaperDialogRunnable by flushing its
 * printer session and then releasing the dialog.
 */
package com.newland.device.common;

import android.content.DialogInterface;

/**
     * 确定按钮事件监听
     */
    class ConfirmClickListener implements DialogInterface.OnClickListener {
        final NoPaperDialogRunnable host;

        ConfirmClickListener(NoPaperDialogRunnable host) {
            this.host = host;
        }

        /**
         * Unlike CancelClickListener, this does not dismiss the dialog itself.
         */
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // 重试：重新打印
            this.host.printerSession.flush();
            this.host.printerSession.releaseDialog();
        }
    }
