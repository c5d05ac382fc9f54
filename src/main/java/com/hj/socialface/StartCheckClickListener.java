/*
 * Start-button handler: checkPermissions launches the check screen itself when everything is
 * granted, so only a false result shows the toast asking the user to check camera and file
 * permissions.
 */
package com.hj.socialface;

import android.view.View;
import android.widget.Toast;

class StartCheckClickListener implements View.OnClickListener {
    final ToCheckLivingActivity activity;
    StartCheckClickListener(ToCheckLivingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if (!activity.checkPermissions()) {
            Toast.makeText(activity, "请查看摄像头和文件读写权限是否开启", Toast.LENGTH_SHORT).show();
        }
    }
}
