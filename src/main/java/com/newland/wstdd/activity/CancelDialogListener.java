/*
 * Dialog button handler whose click only dismisses its own dialog and leaves the activity and web
 * view as they are.
 */
package com.newland.wstdd.activity;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final WebViewActivity activity;

    CancelDialogListener(WebViewActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
