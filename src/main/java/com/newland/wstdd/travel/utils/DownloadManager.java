/*
 * Starts HTTP downloads through xUtils and passes each result to a callback class: app packages go
 * to PackageDownloadCallback, single photos to PhotoDownloadCallback, and batches of grid files to
 * FileDownloadCallback. A lazily created singleton holds state that those callbacks read and
 * write. This includes resultFiles and resultCode for file batches, photoDir and
 * externalStorageDir for building paths, and the static handler that photo results are sent
 * through, so getInstanceWithHandler must run before any photo download. The static fields
 * finishedCount and loadingDialog carry progress across the separate callbacks of one package
 * batch.
 */
package com.newland.wstdd.travel.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.newland.wstdd.dialog.LoadingDialog;
import com.newland.wstdd.entity.AppVersionInfo;
import com.newland.wstdd.entity.Contant;
import com.newland.wstdd.util.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DownloadManager {
    private static DownloadManager instance = null;
    /**
     * Counts finished package downloads in the current zip batch, then counts extractions;
     * PackageDownloadCallback sets it back to 0 between the two phases.
     */
    static int finishedCount = 0;
    static int defaultCount = 1;
    static LoadingDialog loadingDialog;
    Map<String, String> cookieMap = new HashMap<>();
    /**
     * Shared by every callback in one downloadGridFile batch: the callback with index 0 replaces
     * it, and the one with index total-1 posts it.
     */
    JSONArray resultFiles;
    String resultCode = null;
    static Callback.Cancelable downloadCancelable;
    String photoDir = "/fxb/data/photo/";
    /**
     * Static and replaced on every getInstanceWithHandler call, so all later photo results go to
     * the most recently supplied handler.
     */
    static Handler handler;
    String externalStorageDir = Environment.getExternalStorageDirectory().toString();

    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Returns the same singleton as getInstance but also swaps in the given handler, even when the
     * instance already existed.
     */
    public static DownloadManager getInstanceWithHandler(Handler mHandler) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        handler = mHandler;
        return instance;
    }

    /**
     * 下载zip包或apk安装包
     * @param appCode 应用名
     * @param downUrl 下载地址
     * @param type 下载类型 zip/apk
     * @param tag 事件tag
     * @param mApps app信息
     * @param cancelable 可取消的下载任务
     */
    public static void downloadZipPackage(Context context, String appCode, String downUrl, String type, String tag,List<AppVersionInfo> mApps, Callback.Cancelable cancelable) {
        // The package is saved under this directory with appCode as its file name, which is the
        // same path PackageDownloadCallback later opens or extracts from.
        String cacheUnzipDir = Environment.getExternalStorageDirectory()+ Contant.SDCashDir;
        FileUtil.createParentDirs(cacheUnzipDir);
        File file = new File(cacheUnzipDir + "/" + appCode);
        // Any earlier copy is removed first so that the new download writes a fresh file at that
        // path.
        if(file.exists()) { //删除旧的
            FileUtils.deleteFile(cacheUnzipDir + "/" + appCode);
        }
        downloadCancelable = cancelable;
        // The random number becomes the query string so that each request URL is distinct, e.g.
        // ".../pkg.zip?0.4821...".
        getInstance().downloadFile( downUrl + "?" + Math.random(), cacheUnzipDir + "/" + appCode,
                new PackageDownloadCallback(context, type, tag, cacheUnzipDir, appCode, mApps));

    }

    /**
     * 附件下载，header中添加Cookie
     */
    public <T> Callback.Cancelable downloadFileWithCookie(String url, String filePath, String serviceFilePath, String fileName, String cookie, Callback.CommonCallback<File> callback) {
        RequestParams params  = new RequestParams(url);

        //设置取消自动断点续传
        params.setAutoResume(false);
        params.addBodyParameter("serviceFilePath", serviceFilePath);
        params.addBodyParameter("fileName", fileName);
        params.setSaveFilePath(filePath);

        // 把一些请求头参数注入到head中
        String csrfToken = UUID.randomUUID().toString().replaceAll("-", "");
        if(cookie != null && cookie.length() != 0) {
            cookie += "; ";
        } else {
            cookie = "";
        }
        cookie += "csrf_token=" + csrfToken;
        params.addHeader("Cookie", cookie);
        return x.http().get(params, callback);
    }

    /**
     * Plain GET saved to filePath with resume turned off, so a partly written file is not
     * continued.
     */
    public <T> Callback.Cancelable downloadFile(String url, String filePath, Callback.CommonCallback<File> callback) {
        RequestParams params  = new RequestParams(url);

        //设置取消自动断点续传
        params.setAutoResume(false);
        params.setSaveFilePath(filePath);
        return x.http().get(params, callback);
    }

    /**
     * 打开文件
     */
    public void openFile(Context context, String fileFullName){
        FileOpener fileOpener = new FileOpener();
        File file = new File(fileFullName);
        if(!file.exists()){
            Toast toast = Toast.makeText(context, "该附件尚未下载或者不存在，请先下载文件！", 1000);
            toast.show();
        }else {
            fileOpener.open(context,file);
        }
    }

    // 下载图片，结果通过handler发送
    public void downloadPhotoItem(JSONArray resultArray, JSONObject obj, String url, String token,Context context, int total, int index) {

        // obj must supply filePath, fileName, serviceFilePath and id. The paths are joined by
        // plain concatenation, so filePath needs a trailing slash: "a/" with "b.jpg" gives
        // <storage>/fxb/data/photo/a/b.jpg.
        String filePath = obj.getString("filePath");
        String fileName = obj.getString("fileName");
        String serviceFilePath = obj.getString("serviceFilePath");
        String id = obj.getString("id");
        File dir = new File(externalStorageDir + photoDir + filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        RequestParams params = new RequestParams(url);
        // 设置是否在下载是自动断点续传
        params.setAutoResume(true);
        // 设置是否根据头信息自动命名文件
        params.setAutoRename(false);
        params.setSaveFilePath(externalStorageDir + photoDir + filePath + fileName);
        // Each request gets its own new two-thread executor, so the thread limit applies per call,
        // not across calls.
        params.setExecutor(new PriorityExecutor(2, true));// 自定义线程池
        params.setCancelFast(true);
        params.addBodyParameter("serviceFilePath", serviceFilePath);
        params.addBodyParameter("fileName", fileName);
        params.addBodyParameter("sessionKey", token);

        // 把一些请求头参数注入到head中
        String csrfToken = UUID.randomUUID().toString().replaceAll("-", "");
        // The cookie is never null or empty at this point, so the branch always adds "; ", which
        // gives "sessionKey=<token>; csrf_token=<hex>". The token is also sent as a body
        // parameter.
        String cookie = "sessionKey="+token;
        if(cookie != null && cookie.length() != 0) {
            cookie += "; ";
        }
        cookie += "csrf_token=" + csrfToken;
        params.addHeader("Cookie", cookie);
        x.http().post(params, new PhotoDownloadCallback(this, filePath, fileName, resultArray, index, total, id,context));
    }

    // 下载文件，最后一个完成后通过EventBus发送结果
    public void downloadGridFile(String url, String path, String serviceFilePath, String fileName, String token,Context context, int total, int index) {

        // path is relative to the external storage root, and the directory is created first
        // because the response is saved to the exact path built below.
        File dir = new File(externalStorageDir + path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        RequestParams params = new RequestParams(url);
        // 设置是否在下载是自动断点续传
        params.setAutoResume(true);
        // 设置是否根据头信息自动命名文件
        params.setAutoRename(false);
        params.setSaveFilePath(externalStorageDir + path + fileName);
        params.setExecutor(new PriorityExecutor(2, true));// 自定义线程池
        params.setCancelFast(true);
        params.addBodyParameter("serviceFilePath", serviceFilePath);
        params.addBodyParameter("fileName", fileName);
        params.addBodyParameter("sessionKey", token);

        // 把一些请求头参数注入到head中
        String csrfToken = UUID.randomUUID().toString().replaceAll("-", "");
        String cookie = "sessionKey="+token;
        if(cookie != null && cookie.length() != 0) {
            cookie += "; ";
        }
        cookie += "csrf_token=" + csrfToken;
        params.addHeader("Cookie", cookie);
        // index and total let the callback tell the first and last request of the batch apart;
        // only the callback whose index is total-1 publishes the collected results.
        x.http().post(params,  new FileDownloadCallback(this, index, path, fileName, total));
    }


}
