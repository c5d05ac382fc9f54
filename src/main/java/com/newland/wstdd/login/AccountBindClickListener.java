/*
 * Dialog button handler that closes the dialog, opens AccountBindAcitivity with the extra "type"
 * set to "3", and finishes the hosting activity.
 */
package com.newland.wstdd.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.newland.wstdd.activity.AccountBindAcitivity;

/**
 * 跳转到账户绑定页面
 */
class AccountBindClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    AccountBindClickListener(Activity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        Intent intent=new Intent(activity,AccountBindAcitivity.class);
        intent.putExtra("type","3");
        activity.startActivity(intent);
        // Finished after the new screen is started, so Back does not return here.
        activity.finish();
    }
}
