/*
 * Uploads a batch of local images described by a JSON request, sending one request per image while
 * a modal dialog shows progress. startUpload resets the shared counters and fires every request.
 * Each answer comes back through UploadCallBack or UploadNoDialogCallBack into
 * handleUploadResponse or addUploadResult, which update the counters and post messages to
 * UploadHandler to redraw progress or report the end. Failed images are gathered into resultJson,
 * so UploadConfirmListener can rerun startUpload on just those, while UploadCancelListener ends
 * the wait by clearing uploading.
 */
package com.newland.wstdd.travel.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.newland.distribution2.R;
import com.newland.wstdd.dialog.CustomDialog;
import com.newland.wstdd.entity.ResultMsg;
import com.newland.wstdd.http.NLFinalHttpUtils;
import com.newland.wstdd.http.XUtil;

import java.io.File;

/**
 * 图片上传
 */
public class ImageUploader {
    public Dialog progressDialog;

    /**
     * Static, so it is shared across instances. startUpload sets it true, the cancel button sets
     * it false, and both handleUploadResponse and UploadHandler check it.
     */
    static Boolean uploading;
    Context context;
    String needDelete="false";
    int progress;
    int failCount;
    /**
     * Counts every answered request, failed ones included, so reaching total marks the end of the
     * batch.
     */
    int successCount=0;
    int total;
    JSONObject resultJson;
    JSONArray images;
    ProgressBar progressBar;
    TextView resultText;
    private JSONArray resultImages;
    private File currentFile;
    private final int progressMessage =1;
    private final int doneMessage =2;
    private String currentPath="";

    /**
     * A Handler made with no looper argument binds to the looper of the thread that creates this
     * object, so UI updates run on that thread.
     */
    private Handler handler=new UploadHandler(this);

    CustomDialog.onClickInterface confirmListener=new UploadConfirmListener(this);

    private static ImageUploader instance = null;

    public ImageUploader() {

    }

    /**
     * 获取该类的单一实例
     */
    public static ImageUploader getInstance() {
        if (instance == null) {
            instance = new ImageUploader();
        }
        return instance;
    }

    /**
     * 启动上传
     *
     * @param jsonObject 上传信息，这个json包含一个images类型的数组
     */
    public void startUpload(JSONObject jsonObject, Context context) throws Exception {
        // Counters and results reset on every start, so a retry counts only the images it sends.
        successCount =0;
        failCount=0;
        this.context = context;
        resultImages = new JSONArray();

        needDelete = jsonObject.getString("needDelete");
        if(needDelete==null){
            needDelete="false";
        }

        String extrasData = null;

        JSONObject data = jsonObject.getJSONObject("data");

        String compressImage = jsonObject.getString("isCompress");

        images=(JSONArray) jsonObject.get("images");

        total=images.size();

        showProgressDialog();

        uploading=true;

        //图片上传逻辑
        for (int i = 0; i < images.size(); i++) {
            final JSONObject resultObj = new JSONObject();

            try {
                String fileName = data.getString("fileName");
                String filePath = data.getString("serviceFilePath");
                if(StringFileUtils.isNotEmpty(fileName)){
                    String[] fileName_=fileName.split(";");
                    // fileName holds semicolon-separated names matched to images by position, e.g.
                    // "a.jpg;b.jpg" gives image 1 the name "b.jpg". Images past the end of the
                    // list get no name.
                    if(fileName_.length-1>=i){
                        resultObj.put("fileName", fileName_[i]);
                    }
                }
                resultObj.put("serviceFilePath", filePath);
                extrasData=resultObj.toJSONString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            final JSONObject image = (JSONObject) images.get(i);
            final String imagePath = image.getString("imagePath");
            final String imageName = image.getString("imageName");

            currentPath=imagePath + imageName;
            //判断是否需要压缩
            if (StringFileUtils.isNotEmpty(compressImage)&&"1".equals(compressImage)) {
                currentFile = ImageHelper.getInstance().compressToFile(currentPath,context);
            } else {
                currentFile = new File(currentPath);
            }

            // Android releases whose version string starts with "9" upload through XUtil. All
            // others post through NLFinalHttpUtils with the file under the key "file"+i.
            if(AppInfoUtils.getSystemVersion().startsWith("9",0)){
                //上传文件,为了选择不同的上传接口
                XUtil.UpLoadFile(context, "/NativeFile/uploadImages", currentFile, i, extrasData, new UploadCallBack(this,resultObj,data,image,jsonObject));
            }else{
                net.tsz.afinal.http.AjaxParams param=new net.tsz.afinal.http.AjaxParams();
                param.put("file"+i,currentFile);
                NLFinalHttpUtils.ajaxpost(context, "/NativeFile/uploadImages", param, extrasData, new UploadNoDialogCallBack(this,resultObj,data,image,jsonObject));
            }
        }
    }

    final void handleUploadResponse(Object object,JSONObject resultObj,JSONObject data,JSONObject image,JSONObject jsonObject){
        successCount +=1;
        // Every reply counts toward completion. A code of 0 marks the image done and removes its
        // name from data.fileName, e.g. "a.jpg;b.jpg;" minus "a.jpg" becomes "b.jpg;". A name with
        // no trailing semicolon stays.
        ResultMsg backResult = JSON.parseObject(object.toString(), ResultMsg.class);
        if (backResult.getCode() == 0) {
            image.put("exeResult", "0");
            //删除返回来的 文件名
            String removeName=resultObj.getString("fileName");
            String fileNames=data.getString("fileName");
            if(StringFileUtils.isNotEmpty(fileNames)){
                //删除此文件名
                fileNames=fileNames.replace(removeName+";","");
                data.put("fileName",fileNames);
            }

            // After a cancel, each later success refreshes resultJson without this image, so a
            // retry skips it.
            if(!uploading){
                resultJson=jsonObject;
                resultJson.put("data",data);
                images.remove(image);
                resultJson.put("images",images);
            }
            
            // Percent of replies so far, e.g. 3 of 4 gives 75.
            progress=(int) (((float)successCount/(float)total)*100);
            handler.sendEmptyMessage(progressMessage);
        } else {
            image.put("msg", "上传失败！");
            image.put("exeResult", "-1");
            failCount +=1;
            resultImages.add(image);

            images.remove(image);
        }

        // When all replies are in, resultJson keeps the request's other keys but lists only the
        // failed images, ready for a retry.
        if (successCount ==total) {
            resultJson=jsonObject;
            resultJson.put("data",data);
            resultJson.put("images", resultImages);
            handler.sendEmptyMessage(doneMessage);
        }
    }

    final void addUploadResult(JSONObject resultObj,JSONObject data){
        // A transport error counts as both a failure and a reply. The final resultJson built here
        // holds only images and data, so a retry from it finds no needDelete or isCompress and
        // uses no delete and no compression.
        failCount+=1;
        resultImages.add(resultObj);
        successCount +=1;
        if (successCount ==total) {
            resultJson=new JSONObject();
            resultJson.put("images", resultImages);
            resultJson.put("data",data);
            handler.sendEmptyMessage(doneMessage);
        }
    }

    public void showProgressDialog() {
        //进度条
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.upload_dialog_layout, null);
        progressDialog = new Dialog(context, R.style.loading_dialog);
        progressDialog.setCancelable(false);//不能手动取消上传进度对话框
        progressDialog.setContentView(v, new LinearLayout.LayoutParams(600, LinearLayout.LayoutParams.MATCH_PARENT));
        progressDialog.show();

        TextView cancel=(TextView)v.findViewById(R.id.cancel);
        resultText=(TextView)v.findViewById(R.id.result);
        progressBar = (ProgressBar) v.findViewById(R.id.pb_progressbar);
        progressBar.setProgress(1);

        resultText.setText("0/"+total+"张");

        cancel.setOnClickListener(new UploadCancelListener(this));
    }
}
