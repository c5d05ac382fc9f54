/*
 * Receives xUtils download events for one native program file of the reader activity. On success
 * it saves the program record through ProgramDao and increments the shared programsDone counter.
 * Errors and cancellations close the loading dialog and show a toast without counting.
 */
package com.newland.device.activity;

import android.widget.Toast;

import com.newland.device.model.HardwareDevicePrograms;
import com.newland.device.program.ProgramDao;

import java.io.File;

import org.xutils.common.Callback;

class ProgramDownloadCallback implements Callback.ProgressCallback {
    private final HardwareDevicePrograms programs;
    final IdentifyCardReaderActivity activity;

    ProgramDownloadCallback(IdentifyCardReaderActivity activity, HardwareDevicePrograms program) {
        this.activity = activity;
        this.programs = program;
    }

    @Override
    public void onWaiting() {
    }

    @Override
    public void onStarted() {
        Toast.makeText(this.activity.getApplicationContext(), "开始下载", 1000).show();
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
    }

    @Override
    public void onSuccess(Object result) {
        onFileDownloaded((File) result);
    }

    public void onFileDownloaded(File downloadedFile) {
        ProgramDao.saveProgramAsync(this.programs, this.activity);
        this.activity.programsDone = this.activity.programsDone + 1;
        // The check is equality. With programTotal 3, the dialog closes and onDeviceNameClick runs
        // only on the third success; a failed download leaves the count short, so this step is not
        // reached.
        if (this.activity.programsDone == this.activity.programTotal) {
            this.activity.loadingDialog.dismiss();
            this.activity.onDeviceNameClick();
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        this.activity.loadingDialog.dismiss();
        Toast.makeText(this.activity.getApplicationContext(), new StringBuilder(String.valueOf("下载错误")).append(ex.getMessage()).toString(), 3000).show();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        this.activity.loadingDialog.dismiss();
        Toast.makeText(this.activity.getApplicationContext(), "下载取消", 1000).show();
    }

    @Override
    public void onFinished() {
    }
}
