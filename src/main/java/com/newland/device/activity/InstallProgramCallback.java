/*
 * Progress callback for one program download. On success, it saves the program record and counts
 * the download toward the activity's pending total, connecting once all are done. On error or
 * cancel, it closes the loading dialog and shows a toast.
 */
package com.newland.device.activity;

import android.widget.Toast;

import com.newland.device.model.HardwareDevicePrograms;
import com.newland.device.program.ProgramDao;

import java.io.File;

import org.xutils.common.Callback;

class InstallProgramCallback implements Callback.ProgressCallback{
	final PrintActivity activity;
	InstallProgramCallback(PrintActivity activity, HardwareDevicePrograms hp) {
		this.activity = activity;
		this.programs=hp;
	}
	/**
	 * The program delivered by this download, saved as a record once the file arrives.
	 */
	private final HardwareDevicePrograms programs;
	@Override
	public void onWaiting() {
		
	}

	@Override
	public void onStarted() {
	}

	@Override
	public void onLoading(long total, long current,
			boolean isDownloading) {
		
	}

	@Override
	public void onSuccess(Object result) {
		onFileDownloaded((File) result);
	}

	@Override
	public void onError(Throwable throwable, boolean isOnCallback) {
		activity.loadingDialog.dismiss();
		Toast.makeText(activity.getApplicationContext(), "下载失败", 1000).show();
	}

	@Override
	public void onCancelled(Callback.CancelledException cancelledException) {
		activity.loadingDialog.dismiss();
		Toast.makeText(activity.getApplicationContext(), "下载取消", 1000).show();
	}

	@Override
	public void onFinished() {
		
	}
	public void onFileDownloaded(File file) {
		ProgramDao.saveProgramAsync(programs, activity);
		
		activity.loadingDialog.dismiss();
		// lastStatus counts finished downloads and must equal lastError, the number queued, before
		// connectDevice runs. Errors and cancels never increment it.
		activity.lastStatus++;
		// Connect once every pending program has been downloaded
		if(activity.lastStatus==activity.lastError){
			activity.connectDevice();
		}
	}

}
