/*
 * Closes the progress dialog and clears uploading. Requests already sent still answer, and their
 * handlers see the cleared flag.
 */
package com.newland.wstdd.travel.utils;

import android.view.View;

class UploadCancelListener implements View.OnClickListener {
    final ImageUploader owner;

    UploadCancelListener(ImageUploader imageUploader) {
        owner = imageUploader;
    }

    @Override
    public void onClick(View view) {
        owner.progressDialog.dismiss();
        owner.uploading=false;
    }
}
