/*
 * Retry action for the failure dialog: reruns startUpload with resultJson, which lists only the
 * images that failed. Any startup error is only logged.
 */
package com.newland.wstdd.travel.utils;

import com.newland.wstdd.dialog.CustomDialog;

// 上传失败后，点击确认
class UploadConfirmListener implements CustomDialog.onClickInterface {
    final ImageUploader owner;

    UploadConfirmListener(ImageUploader imageUploader) {
        owner = imageUploader;
    }

    @Override
    public void onClickConfirm() {
        owner.failCount =0;
        try {
            owner.startUpload(owner.resultJson,owner.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
