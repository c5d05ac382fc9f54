/*
 * Fetches a URL off the UI thread with an empty POST. It sends the outcome to the widget's
 * ReaderHandler, which handles it on the thread that built the widget.
 */
package com.base.widget.reader;

import android.os.Message;

class FetchThread extends Thread {
	final ReaderWidget widget;
	private final String url;
	
	FetchThread(ReaderWidget readerWidget, String url2)
	{
		widget = readerWidget;
		url = url2;
	}

	@Override
	public void run(){
		try {
			String r = widget.httpClient.postString(url, widget.encoding, "");
			Message msg = new Message();
	    msg.what = 4353; // 获取内容成功
	    msg.obj = r;
	    widget.messageHandler.sendMessage(msg);
		}catch (Throwable t) {
			Message msg = new Message();
	    msg.what = 4354; // 获取内容失败
	    // Index 0 holds the error text and index 1 the URL that the retry button fetches again.
	    String[] strs = new String[2];
	    strs[0] = t.getMessage();
	    strs[1] = url;
	    msg.obj = strs;
	    widget.messageHandler.sendMessage(msg);
		}
	}
	
}
