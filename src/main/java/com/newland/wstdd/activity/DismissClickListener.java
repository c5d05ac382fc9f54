/*
 * Dialog button handler that just dismisses the dialog that was clicked; the stored activity is
 * not touched.
 */
package com.newland.wstdd.activity;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener{

    final WebViewActivity activity;

    DismissClickListener(WebViewActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
