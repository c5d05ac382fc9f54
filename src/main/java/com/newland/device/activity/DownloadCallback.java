/*
 * Tracks component downloads for SimReaderActivity. Each successful download saves the component
 * record and counts toward the total. The device step starts only once every pending download has
 * finished.
 */
package com.newland.device.activity;

import android.widget.Toast;

import com.newland.device.model.HardwareDevicePrograms;
import com.newland.device.program.ProgramDao;

import java.io.File;

import org.xutils.common.Callback;

class DownloadCallback implements Callback.ProgressCallback {
    private final HardwareDevicePrograms programs;
    private final SimReaderActivity activity;

    DownloadCallback(SimReaderActivity activity, HardwareDevicePrograms programs) {
        this.activity = activity;
        this.programs = programs;
    }

    public void onFileDownloaded(File file) {
        //下载成功,保存组件信息
        ProgramDao.saveProgramAsync(programs, activity);
        activity.loadingDialog.dismiss();
        activity.loadedCount = activity.loadedCount + 1;
        // loadedCount is shared across all callbacks of a batch. Example: with pendingCount 3,
        // only the third success calls onDeviceClick. Errors and cancels do not count, so a batch
        // with any failure never reaches that call here.
        if (activity.loadedCount == activity.pendingCount) {
            activity.onDeviceClick();
        }
    }

    @Override
    public void onSuccess(Object o) {
        // The xUtils download result is taken to be the downloaded File and passed on as such.
        onFileDownloaded((File) o);
    }

    @Override
    public void onError(Throwable throwable, boolean b) {
        activity.loadingDialog.dismiss();
        // On failure, the dialog is dismissed and the error message is shown. loadedCount is left
        // unchanged.
        Toast.makeText(activity.getApplicationContext(), "下载错误" + throwable.getMessage(), 3000).show();
    }

    @Override
    public void onCancelled(Callback.CancelledException e) {
        activity.loadingDialog.dismiss();
        Toast.makeText(activity.getApplicationContext(), "下载取消", 1000).show();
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
    public void onLoading(long total, long current, boolean isDownloading) {

    }
}
