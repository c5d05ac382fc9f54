/*
 * Dialog button handler that opens the system location source settings screen with request code 0,
 * so the result comes back to the activity's onActivityResult. It then dismisses the dialog.
 */
package com.newland.wstdd.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsClickListener implements android.content.DialogInterface.OnClickListener {

    final WebViewActivity activity;

    LocationSettingsClickListener(WebViewActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent, 0);
        dialog.dismiss();
    }
}
