/*
 * Carries one image's upload answer from the XUtil path back to the shared ImageUploader, along
 * with the per-image JSON objects that the answer must update.
 */
package com.newland.wstdd.travel.utils;

import com.alibaba.fastjson.JSONObject;
import com.newland.wstdd.http.MyCallBack;

class UploadCallBack extends MyCallBack<String>{
    final ImageUploader owner;
    private final JSONObject resultObj;
    private final JSONObject data;
    private final JSONObject image;
    private final JSONObject jsonObject;

    UploadCallBack(ImageUploader imageUploader, JSONObject resultObj, JSONObject data, JSONObject image, JSONObject jsonObject) {
        owner = imageUploader;
        this.resultObj = resultObj;
        this.data = data;
        this.image = image;
        this.jsonObject = jsonObject;
    }

    @Override
    public void onSuccess(String object) {
        super.onSuccess(object);
        owner.handleUploadResponse(object, resultObj, data, image, jsonObject);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        super.onError(ex, isOnCallback);
        // Errors pass image, not resultObj, so the failed list gets the image entry with its path
        // and name for a retry.
        owner.addUploadResult(image,data);
    }
}
