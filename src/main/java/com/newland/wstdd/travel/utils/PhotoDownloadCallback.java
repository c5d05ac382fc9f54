package com.newland.wstdd.travel.utils;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.newland.wstdd.entity.MyEvent;
import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;

import org.xutils.common.Callback;

/**
 * Handles the result of one photo request from downloadPhotoItem. On success it checks whether the
 * server sent a JSON error instead of an image and deletes that file. Otherwise it makes sure a
 * grid thumbnail exists, then sends a one-entry result list to the page as message 39 through
 * DownloadManager's static handler. On error it instead adds to the shared resultArray and, for
 * the last index only, posts a DOWNLOAD_FILE event on EventBus, so success and failure reach the
 * UI by different routes.
 */
class PhotoDownloadCallback implements Callback.ProgressCallback {
    final DownloadManager owner;
    private final String filePath;
    private final String fileName;
    private final JSONArray resultArray;
    private final int index;
    private final int totalCount;
    private final String id;
    private final Context context;

    PhotoDownloadCallback(DownloadManager owner, String f, String fi, JSONArray r, int i, int total,String photoId,Context c){
        this.owner = owner;
        filePath = f;
        fileName = fi;
        resultArray = r;
        index = i;
        totalCount = total;
        id = photoId;
        context = c;
    }


    public void handleDownloadedFile(File result) {
        StringBuffer sb = new StringBuffer();
        FileReader reader = null;
        try {
            reader = new FileReader(result);// 定义一个fileReader对象，用来初始化BufferedReader
            BufferedReader bReader = new BufferedReader(reader);// new一个BufferedReader对象，将文件内容读取到缓存
            LineNumberReader lineReader = new LineNumberReader(bReader);
            JSONObject downObj = new JSONObject();
            String line = "";
            try {
                while ((line = lineReader.readLine()) != null) {
                    sb.append(line).append(System.getProperty("line.separator"));
                }
                lineReader.close();
                // Image bytes normally fail to parse as a JSON object. The catch below absorbs
                // that, and result.exists() then decides the outcome.
                JSONObject temp = JSON.parseObject(sb.toString());
                owner.resultCode = temp.getString("code");
                if (owner.resultCode != null) {//如果请求出错
                    downObj.put("result", "1");//1表示请求出错
                    // Deleting the file makes the existence check below fail, so the "1" set here
                    // is kept.
                    result.delete();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            downObj.put("id", id);
            downObj.put("fileName", fileName);
            // A file that is still present overwrites result with "0", marking success.
            if (result.exists()) {
                downObj.put("result", "0");
                // The thumbnail sits under filePath + "grid_path/" in the photo root, e.g. "a/"
                // with "b.jpg" gives "a/grid_path/b.jpg". It is built only when missing, so
                // repeated downloads reuse it.
                String gridPathDir = filePath + "grid_path/";
                String picFilePath = gridPathDir + fileName;
                if (!new File(owner.externalStorageDir + owner.photoDir + picFilePath).exists()) {
                    ImageHelper.getInstance().createGridThumbnail(owner.externalStorageDir + owner.photoDir + filePath, fileName, context);
                }
                downObj.put("smallFilePath", picFilePath);//缩略图路径
                downObj.put("filePath", filePath + fileName);//大图路径
            }
            // Success clears the caller's array and keeps only this entry, so every message
            // carries exactly one photo whatever index and totalCount are.
            resultArray.clear();
            resultArray.add(downObj);
            //发送事件给页面
            JSONObject s = new JSONObject();
            s.put("exeResult", "0");
            s.put("files", resultArray);
            Message message = new Message();
            message.what = 39;
            message.obj = s.toString();
            // handler is static and set by getInstanceWithHandler; message 39 carries the JSON
            // text as its obj.
            owner.handler.sendMessage(message);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onCancelled(Callback.CancelledException e) {

    }

    @Override
    public void onError(Throwable e, boolean b) {
        // Unlike the success entry, this entry has no id, and it stores filePath without fileName
        // joined on.
        JSONObject downObj = new JSONObject();
        downObj.put("result", "1");
        downObj.put("filePath", filePath);
        downObj.put("fileName", fileName);
        resultArray.add(downObj);

        if (index == totalCount - 1) {
            JSONObject s = new JSONObject();
            s.put("exeResult", "0");
            s.put("files", resultArray);
            EventBus.getDefault().post(new MyEvent(s.toString(), MyEvent.DOWNLOAD_FILE));
        }
    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onWaiting() {

    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onLoading(long l, long l1, boolean b) {

    }

    @Override
    public void onSuccess(Object result) {
        handleDownloadedFile((File) result);
    }
}
