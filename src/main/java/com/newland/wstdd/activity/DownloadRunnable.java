/*
 * Downloads a file from a URL to a local path through DownloadManager and shows its progress in
 * the activity's notification. When the download succeeds it opens the saved file with a view
 * intent typed as an Android package. Progress values from the download callback go into a shared
 * percent field, and a Runnable posted to the activity's handler reads that field and pushes it to
 * the notification. Success, error and cancellation all remove the notification under the current
 * download code and then reset that code to 0.
 */
package com.newland.wstdd.activity;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.newland.distribution2.R;
import com.newland.wstdd.travel.utils.DownloadManager;

import java.io.File;

import org.xutils.common.Callback;

class  DownloadRunnable implements Runnable{
	final WebViewActivity activity;
	private final String url;
	private final String loadpathName;
	/**
	 * The activity supplies the notification objects, the handler and the download code that the
	 * callbacks use; loadpathName is both the target path and the path later opened.
	 */
	DownloadRunnable(WebViewActivity activity,String url,String loadpathName){
		this.activity=activity;
		this.url=url;
		this.loadpathName=loadpathName;
	}
	@Override
	public void run() {
		try {
			DownloadManager.getInstance().downloadFile(url,
					loadpathName,new Callback.ProgressCallback<File>() {

						// Last percent pushed to the notification; written in onLoading and read
						// by updateProcessBarLen on the handler's thread.
						int alreadDownladDataPrecent = 0;
						// Updates the percent text and progress bar in the shared RemoteViews,
						// then re-posts the notification so the change appears.
						private Runnable updateProcessBarLen = new Runnable() {
							@Override
							public void run() {
								activity.contentview.setTextViewText(R.id.notify_percent,
										alreadDownladDataPrecent + "%");
								activity.contentview.setProgressBar(R.id.notify_progressbar, 100,
										alreadDownladDataPrecent, false);
								activity.mNotificationManager.notify(activity.downWork.getDownload_code(),
										activity.mNotification);
							}
						};

						@Override
						public void onWaiting() {

						}

						@Override
						public void onStarted() {
							Toast.makeText(activity.getApplicationContext(), "开始下载", 1000).show();
							// Creates the notification before any onLoading update tries to change
							// it.
							activity.setUpNotification(loadpathName);
						}

						@Override
						public void onLoading(long total, long current, boolean isDownloading) {
							// Integer percent; for example 512 of 2048 bytes gives 51200 / 2048 =
							// 25.
							int nowPrecenet = (int) ((current * 100) / total);
							// Posting only when the integer percent changes limits notification
							// updates to about one per percent, not one per progress event.
							if (nowPrecenet != alreadDownladDataPrecent) {
								alreadDownladDataPrecent = nowPrecenet;
								activity.myHandler.post(updateProcessBarLen);
							}

						}

						@Override
						public void onSuccess(File result) {
							// The code is cancelled before it is reset to 0, because cancel needs
							// the id the notification was posted under.
							activity.mNotificationManager.cancel(activity.downWork.getDownload_code());
							activity.downWork.setDownload_code(0);
							Toast.makeText(activity.getApplicationContext(), "下载完成", 1000).show();
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// Uri.parse("file://" + path)中path文件的路径，例如：
							// "/sdcard/updata/filename.apk"
							intent.setDataAndType(Uri.parse("file://" + loadpathName),
									"application/vnd.android.package-archive");
							activity.startActivity(intent);
						}

						@Override
						public void onFinished() {

						}

						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							activity.mNotificationManager.cancel(activity.downWork.getDownload_code());
							activity.downWork.setDownload_code(0);
							Toast.makeText(activity.getApplicationContext(),
									"下载错误" + ex.getMessage(), 3000).show();
						}

						@Override
						public void onCancelled(Callback.CancelledException cex) {
							activity.mNotificationManager.cancel(activity.downWork.getDownload_code());
							activity.downWork.setDownload_code(0);
							Toast.makeText(activity.getApplicationContext(), "下载取消", 1000).show();
						}
					});
		} catch (Exception e) {
			// Only catches exceptions thrown while the download is being started; later failures
			// arrive through onError.
			e.printStackTrace();
			Toast.makeText(activity, "保存文件过程出错!", 0).show();
		}
	}
}
