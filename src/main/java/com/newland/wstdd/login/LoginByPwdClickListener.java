/*
 * Dialog button handler that dismisses the dialog, starts LoginByPwdAcitivity with no extras, then
 * finishes the hosting activity.
 */
package com.newland.wstdd.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.newland.wstdd.activity.LoginByPwdAcitivity;

/**
 * 跳转到账号密码登录页面
 */
class LoginByPwdClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    LoginByPwdClickListener(Activity activity){
        this.activity =activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        Intent intent = new Intent(activity,LoginByPwdAcitivity.class);
        activity.startActivity(intent);
        // Called after startActivity so the current screen leaves the back stack and Back cannot
        // return to it.
        activity.finish();

    }
}
