/*
 * Handles FetchThread results on the thread that built the widget. A success message loads the
 * fetched text into the widget. A failure message shows the error with a retry button, which
 * fetches the same URL again, and a cancel button, which reports 100 percent progress.
 */
package com.base.widget.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

public class ReaderHandler extends Handler {
	ReaderWidget widget;

	public ReaderHandler(ReaderWidget widget2) {
		widget = widget2;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive after the hosting Activity began finishing are dropped, so no
		// content or dialog is applied to a closing screen.
		if (widget.getContext() instanceof Activity) {
			if (((Activity) widget.getContext()).isFinishing()) {
				return;
			}
		}

		switch (msg.what) {
		case 4353: // 获取内容成功
			String content = (String) msg.obj;
			widget.setContent(content);
			break;
		case 4354: // 获取内容失败
			String[] strs = (String[]) msg.obj;
			String error = strs[0];
			String rrl = strs[1];
			AlertDialog.Builder builder = new AlertDialog.Builder(widget.getContext());
			builder.setTitle("信息");
			builder.setMessage(error + " 是否重试?");
			builder.setPositiveButton("重试", new RetryClickListener(this, rrl));
			builder.setNegativeButton("取消", new CancelClickListener(this));
			builder.create();
			builder.show();
			break;

		}
	}
}
