package com.newland.wstdd.travel.utils;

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
 * Records the outcome of each file in a batch started by downloadGridFile in the owner's shared
 * resultFiles list. When the callback whose index is totalCount-1 completes, it posts the whole
 * list on EventBus as a DOWNLOAD_FILE event. Both success and error add exactly one entry. The
 * event depends on index comparison rather than a count, so it fires when the last-indexed request
 * ends even if others are still running.
 */
class FileDownloadCallback  implements Callback.ProgressCallback {
    final DownloadManager owner;
    private final int index;
    private final String filePath;
    private final String fileName;
    private final int totalCount;

    FileDownloadCallback(DownloadManager owner, int i, String f, String fi, int total){
        this.owner = owner;
        this.index = i;
        this.filePath = f;
        this.fileName = fi;
        this.totalCount = total;
    }

    public void handleDownloadedFile(File result) {
        // The first-indexed request starts a new shared list, so entries from the same batch are
        // kept only if they arrive after it.
        if (index == 0) {
            owner.resultFiles = new JSONArray();
            owner.resultFiles.clear();
        }
        StringBuffer sb = new StringBuffer();
        FileReader reader = null;
        try {
            reader = new FileReader(result);// 定义一个fileReader对象，用来初始化BufferedReader
            BufferedReader bReader = new BufferedReader(reader);// new一个BufferedReader对象，将文件内容读取到缓存
            LineNumberReader lineReader = new LineNumberReader(bReader);
            JSONObject downObj = new JSONObject();
            String line = "";
            try {
                // The whole download is read as text to detect a server reply carrying a JSON
                // "code" instead of the expected file content.
                while ((line = lineReader.readLine()) != null) {
                    sb.append(line).append(System.getProperty("line.separator"));
                }
                lineReader.close();
                // For ordinary file content the parse either throws or yields null. Either way the
                // generic catch below absorbs it, and the entry is left with no "result" key.
                JSONObject temp = JSON.parseObject(sb.toString());
                owner.resultCode = temp.getString("code");
                if (owner.resultCode != null) {//如果请求出错
                    // Stores the server's own code string as the result, whereas onError always
                    // stores "1".
                    downObj.put("result", owner.resultCode);
                    result.delete();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            downObj.put("filePath", filePath);
            downObj.put("fileName", fileName);
            owner.resultFiles.add(downObj);
            // exeResult is always "0"; the outcome for each file lives in the "result" of its own
            // entry.
            if (index == totalCount - 1) {
                JSONObject s = new JSONObject();
                s.put("exeResult", "0");
                s.put("files", owner.resultFiles);
                EventBus.getDefault().post(new MyEvent(s.toString(), MyEvent.DOWNLOAD_FILE));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCancelled(Callback.CancelledException e) {

    }

    @Override
    public void onError(Throwable e, boolean b) {
        // Mirrors the success path so that a failed file still takes its place in the list and the
        // batch still gets posted.
        if (index == 0) {
            owner.resultFiles = new JSONArray();
            owner.resultFiles.clear();
        }
        JSONObject downObj = new JSONObject();
        downObj.put("result", "1");
        downObj.put("filePath", filePath);
        downObj.put("fileName", fileName);
        owner.resultFiles.add(downObj);

        if (index == totalCount - 1) {
            JSONObject s = new JSONObject();
            s.put("exeResult", "0");
            s.put("files", owner.resultFiles);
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
