/*
 * Progress callback for a file download that reports only failure and cancellation, each with a
 * toast. Waiting, start, progress and finish events are ignored. A successful result is cast to
 * File and passed to onFileDownloaded, which takes no action.
 */
package com.newland.device.activity;

import android.widget.Toast;

import java.io.File;

import org.xutils.common.Callback;

class DownloadCallback2 implements Callback.ProgressCallback{
	final PrintActivity activity;
	DownloadCallback2(PrintActivity activity) {
		this.activity = activity;
	}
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
		Toast.makeText(activity.getApplicationContext(), "下载错误"+throwable.getMessage(), 3000).show();
	}

	@Override
	public void onCancelled(Callback.CancelledException cancelledException) {
		Toast.makeText(activity.getApplicationContext(), "下载取消", 1000).show();
	}

	@Override
	public void onFinished() {
		
	}
	public void onFileDownloaded(File file) {
	}

}
