/*
 * Responds to a package download started by downloadZipPackage. An apk is handed straight to the
 * system installer. Zip downloads are counted through the static DownloadManager.finishedCount,
 * and only when that count reaches the size of appVersions are all packages extracted into the
 * save path given by PathUtils, behind a loading dialog. Progress and outcomes are posted to
 * EventBus as MyEvent values with code 16 for progress, 4 for unzip success and 6 for failures.
 */
package com.newland.wstdd.travel.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.newland.wstdd.dialog.LoadingDialog;
import com.newland.wstdd.entity.AppVersionInfo;
import com.newland.wstdd.entity.MyEvent;
import com.newland.wstdd.util.PathUtils;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

import org.xutils.common.Callback;

class PackageDownloadCallback implements Callback.ProgressCallback {
    private final Context context;
    private final String type;
    private final String eventTag;
    private final String unzipDir;
    private final String fileName;
    private final List appVersions;

    PackageDownloadCallback(Context c, String t, String tag, String cacheUnzipDir, String packageFileName, List af){
        this.context = c;
        this.type = t;
        this.eventTag = tag;
        this.unzipDir = cacheUnzipDir;
        this.fileName = packageFileName;
        this.appVersions = af;
    }

    public void handleDownloaded(File result) {
        if("apk".equals(type)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(
                    Uri.parse("file://" + unzipDir + "/" + fileName),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);
            Toast.makeText(context, "下载完成", 1000).show();
        } else if("zip".equals(type)) {
            DownloadManager.finishedCount++;
            // Percentage of packages finished, using integer division: 2 of 4 gives 50, and 1 of 3
            // gives 33.
            int rate = DownloadManager.finishedCount * 100 / appVersions.size();
            EventBus.getDefault().post(new MyEvent("", rate, 16));
            // Only the callback whose completion brings the count up to the list size starts
            // extraction, so each entry in appVersions is expected to have exactly one download
            // counting here.
            if(appVersions.size() == DownloadManager.finishedCount) {
                if (DownloadManager.loadingDialog == null) {
                    DownloadManager.loadingDialog = new LoadingDialog(context);
                    DownloadManager.loadingDialog.setTvMessage("解压文件...");
                    DownloadManager.loadingDialog.show(false);
                }
                // Set back to 0 so the same counter can track extractions.
                DownloadManager.finishedCount = 0;
                String savePath = PathUtils.getSavePath(context);
                for (int i = 0; i < appVersions.size(); i++) {
                    // The package file name comes from each entry's downPath, and it must equal
                    // the appCode given to downloadZipPackage, or the file is not found.
                    String appCode = StringFileUtils.getFileName(((AppVersionInfo) appVersions.get(i)).getDownPath());
                    try {
                        ZipExtractor.extractZipFile(unzipDir + "/" + appCode, savePath);
                        DownloadManager.finishedCount++;
                        if (DownloadManager.finishedCount == appVersions.size()) {
                            DownloadManager.loadingDialog.dismiss();
                            EventBus.getDefault().post(new MyEvent("解压zip成功", eventTag, 4));
                        }
                    } catch (Exception e) {
                        DownloadManager.loadingDialog.dismiss();
                        EventBus.getDefault().post(new MyEvent("解压zip失败", eventTag, 6));
                        e.printStackTrace();
                        break;
                    }
                }
                // The static dialog is not set back to null, so a later batch skips the creation
                // block above and reuses this instance.
                DownloadManager.loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void onWaiting() {

    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        // Byte-level progress is posted only for a single package or a null list, since progress
        // for several packages comes from counted completions instead; for example, 512 of 2048
        // bytes gives 25.
        if(appVersions == null || appVersions.size() == 1) {
            int rate = (int) (current * 100 / total);
            EventBus.getDefault().post(new MyEvent("", rate, 16));
        }
    }

    @Override
    public void onSuccess(Object result) {
        handleDownloaded((File) result);
    }

    @Override
    public void onError(Throwable e, boolean isOnCallback) {
        // A failed apk posts two events: the install-package message followed by the cache-package
        // message.
        if("apk".equals(type)) {
            EventBus.getDefault().post(new MyEvent("安装包下载失败！", eventTag, 6));
        }
        EventBus.getDefault().post(new MyEvent("缓存包下载失败！", eventTag, 6));
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        Toast.makeText(context, "下载取消", 1000).show();
    }

    @Override
    public void onFinished() {

    }
}
