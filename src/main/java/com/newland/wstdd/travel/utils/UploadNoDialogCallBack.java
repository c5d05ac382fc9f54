/*
 * Carries one image's upload answer from the NLFinalHttpUtils path back to ImageUploader. It is
 * the counterpart of UploadCallBack for the other Android versions.
 */
package com.newland.wstdd.travel.utils;

import com.alibaba.fastjson.JSONObject;
import com.newland.wstdd.http.NoDialogCallBackUtils;

class UploadNoDialogCallBack  extends NoDialogCallBackUtils{
    final ImageUploader owner;
    private final JSONObject resultObj;
    private final JSONObject data;
    private final JSONObject image;
    private final JSONObject jsonObject;

    UploadNoDialogCallBack(ImageUploader imageUploader, JSONObject resultObj, JSONObject data, JSONObject image, JSONObject jsonObject) {
        owner = imageUploader;
        this.resultObj = resultObj;
        this.data = data;
        this.image = image;
        this.jsonObject = jsonObject;
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        // Transport failures pass image to addUploadResult, so the failure still counts toward the
        // end of the batch.
        owner.addUploadResult(image,data);
    }

    @Override
    public void onSuccess(Object object) {
        super.onSuccess(object);
        // handleUploadResponse turns the reply object into text and parses it as ResultMsg.
        owner.handleUploadResponse(object, resultObj, data, image, jsonObject);
    }
}
