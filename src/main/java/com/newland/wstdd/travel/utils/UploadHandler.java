/*
 * Applies upload events on the handler's thread. Message 1 redraws progress and, once the upload
 * was cancelled, reports the outcome; message 2 closes the dialog and reports the finished batch.
 * A report either opens a retry dialog wired to confirmListener or shows a success toast, may
 * delete the local images, and posts UPLOAD_SUCCESS on EventBus.
 */
package com.newland.wstdd.travel.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.newland.wstdd.dialog.CustomDialog;
import com.newland.wstdd.entity.MyEvent;
import de.greenrobot.event.EventBus;

//上传结束后带有确定按钮
class UploadHandler extends Handler {
    final ImageUploader owner;

    UploadHandler(ImageUploader imageUploader) {
        owner = imageUploader;
    }

    @Override
    public void handleMessage(Message msg) {
        JSONObject resultStr = new JSONObject();
        switch (msg.what) {
            case 1:
                owner.progressBar.setProgress(owner.progress);
                owner.resultText.setText(owner.successCount +"/"+ owner.total +"张");
                if(!owner.uploading){
                    // After a cancel, everything not yet answered counts as failed, e.g. total 5
                    // with 3 answers gives 2.
                    owner.failCount = owner.total - owner.successCount;
                    if (owner.failCount > 0) {
                        new CustomDialog(owner.context, owner.confirmListener).setTitle("已上传"+ owner.successCount +"张,上传失败"+ owner.failCount +"张,请补充上传！");
                    } else {
                        Toast.makeText(owner.context, "已上传" + owner.successCount + "张", Toast.LENGTH_LONG).show();
                        resultStr.put("exeResult","0");
                        // Local files are deleted only when the request asked for it with
                        // needDelete "true".
                        if(owner.needDelete.equals("true")){
                            //删除本地图片
                            FileUtils.getInstance().deleteImagesFromJson(owner.images);
                        }
                        // The event body is the JSON {"exeResult":"0"}.
                        EventBus.getDefault().post(new MyEvent(resultStr.toString(), MyEvent.UPLOAD_SUCCESS));
                    }
                }
                break;
            case 2:
                owner.progressDialog.dismiss();
                // Successes are worked out from failures because successCount also counts failed
                // replies, e.g. total 5 with 2 failures shows 3.
                int sCount = owner.total - owner.failCount;
                if (owner.failCount > 0) {
                    new CustomDialog(owner.context, owner.confirmListener).setTitle("已上传"+sCount+"张,上传失败"+ owner.failCount +"张,请补充上传！");
                } else {
                    Toast.makeText(owner.context, "已上传" + owner.successCount + "张", Toast.LENGTH_LONG).show();
                    resultStr.put("exeResult","0");
                    if(owner.needDelete.equals("true")){
                        //删除本地图片
                        FileUtils.getInstance().deleteImagesFromJson(owner.images);
                    }
                    EventBus.getDefault().post(new MyEvent(resultStr.toString(), MyEvent.UPLOAD_SUCCESS));
                }
                break;

            default:
                break;
        }
    }
}
