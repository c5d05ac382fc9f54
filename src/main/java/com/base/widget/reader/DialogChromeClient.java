/*
 * Connects a ReaderWidget's page scripts to Android. Console messages go to Logger, while alert
 * and confirm calls become modal AlertDialogs. Load progress is forwarded to the widget's
 * ReaderCallback. Each dialog button holds the page's JsResult and settles it, so the script's
 * alert or confirm call only returns once the user presses a button.
 */
package com.base.widget.reader;

import android.app.AlertDialog;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.base.utils.log.Logger;

class DialogChromeClient extends WebChromeClient {
	final ReaderWidget widget;
	
	DialogChromeClient(ReaderWidget readerWidget){
		widget = readerWidget;
	}
	
	@Override
	public void onConsoleMessage(String message, int lineNumber, String sourceId)
	{
		Logger.log(message);
		super.onConsoleMessage(message, lineNumber, sourceId);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(widget.getContext());
		
		builder.setTitle("信息");
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok,
				new JsAlertOkListener(this,result));
		Log.i("base", "alert msg:"+message);
		// The dialog cannot be cancelled, so it can only close through a button, and that button
		// always settles the JsResult.
		builder.setCancelable(false);
		builder.create();
		builder.show();
		
		// Returning true tells WebView that the dialog is handled here, so it shows none of its
		// own.
		return true;
	}
	
	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			JsResult result)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(widget.getContext());
		
		builder.setTitle("信息");
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok,
				new JsConfirmOkListener(this,result));
		builder.setNegativeButton(android.R.string.cancel,
				new JsConfirmCancelListener(this,result));
		builder.setCancelable(false);
		builder.create();
		builder.show();

		return true;
	}
	
	@Override
    public void onProgressChanged(WebView view, int newProgress)
    {
   	 // Progress is forwarded only while a callback is set; WebWidget clears the callback when no
   	 // status reporting is wanted.
   	 if (widget.readerInterface != null) {
			Log.d("MOP", "ProgressChanged::" + newProgress + "%");
			widget.readerInterface.onProgress(newProgress);
		}
		super.onProgressChanged(view, newProgress);
    }
}
