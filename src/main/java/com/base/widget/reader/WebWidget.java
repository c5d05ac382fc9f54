/*
 * Hosts ReaderWidgets in a vertical layout, showing one at a time under a thin progress bar. With
 * caching on, links handed off by a widget and later local loads with a handler push a new
 * ReaderWidget. Back and forward then swap widgets instead of using WebView history, and the
 * 1-based widgetIndex marks the shown widget. Every load path ends in the six-argument load, which
 * picks how to load. When given a handler, it also attaches ReaderCallbackImpl, so progress
 * reaches a bar, a dialog or message 256, as statusBarMode chooses. JavaScript interfaces are
 * remembered and added again to each new widget.
 */
package com.base.widget.reader;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.base.utils.dialog.LoadingDialog2;

import java.util.ArrayList;
import java.util.List;

public class WebWidget extends LinearLayout {
	private Context context;
	private WebMessageHandler uiHandler = new WebMessageHandler(this);// 消息处理队列
	ProgressBar progressBar;// 进度条
	LoadingDialog2 waitDialog;// 提示框

	String lastUrl;
	int progress;
	private ReaderCallback readerCallback;// 读取页面回调接口后的处理

	private AttributeSet attrs;// xml属性集
	private boolean cacheEnabled = true;// 是否开启cache模式，默认开启

	/**
	 * When caching is on this list is the page history; only the entry at widgetIndex - 1 is
	 * attached as a child.
	 */
	private List<ReaderWidget> readerWidgets = new ArrayList<ReaderWidget>();// 存储webview的列表
	private LinearLayout.LayoutParams widgetLayoutParams = new LinearLayout.LayoutParams(
			android.view.ViewGroup.LayoutParams.MATCH_PARENT,
			android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);// 布局的参数
	/**
	 * widgetIndex never exceeds the list size, and every navigation method detaches the old widget
	 * before attaching the new one.
	 */
	private int widgetIndex = 1;// 序列索引，从1开始，最小为1

	public final int STATUS_NONE = 0;// 无状态
	public final int STATUS_PROGRESS_BAR = 1;// progressBar状态
	public final int STATUS_DIALOG = 2;// dialog状态
	public final int STATUS_MESSAGE = 3;// message提示

	private int statusBarMode = STATUS_NONE;// statusBar模式,默认无状态
	private boolean widgetReady;// 标识当前widget是否尚未开始加载内容

	/**
	 * Entries are stored only when cacheEnabled, and every newly created widget gets all of them
	 * added again.
	 */
	private List<JsInterfaceEntry> jsInterfaces = new ArrayList<JsInterfaceEntry>();// JsInterfaceEntry结构对象数组，用于处理页面JS回调

	private class JsInterfaceEntry {
		Object jsObject;
		String interfaceName;

		public JsInterfaceEntry(Object o, String s) {
			jsObject = o;
			interfaceName = s;
		}
	}

	public WebWidget(Context context) {
		this(context, null);

	}

	public WebWidget(Context context2, AttributeSet attrs) {
		super(context2, attrs);
		// setup document params from this view's attributes
		this.context = context2;
		this.attrs = attrs;

		String cache = null;
		try {
			cache = attrs.getAttributeValue(null, "cache");
		} catch (Exception e) {
		}

		if (cache != null) {
			if (cache.equals("false")) {
				cacheEnabled = false;
			}
		}

		int mode = STATUS_NONE;
		try {
			String s = attrs.getAttributeValue(null, "statusBar");
			// A missing attribute makes valueOf throw, and that exception is caught just like a
			// non-numeric value.
			mode = Integer.valueOf(s);
		} catch (Exception e) {
		}

		// Any other number keeps STATUS_NONE; for example, statusBar="2" selects the dialog.
		if (mode == STATUS_PROGRESS_BAR || mode == STATUS_DIALOG || mode == STATUS_MESSAGE) {
			statusBarMode = mode;
		}

		// The first widget is built from the same attributes, so any XML content or url starts
		// loading into it at once.
		ReaderWidget readerWidget = new ReaderWidget(context2, attrs);
		readerCallback = new ReaderCallbackImpl();
		waitDialog = new LoadingDialog2(context2, uiHandler);
		progressBar = new ProgressBar(context2, attrs, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		progressBar.setProgress(1);
		progressBar.setVisibility(View.GONE);
		// The progress bar is 3 pixels tall, sits above the reader and starts hidden.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 3);

		this.addView(progressBar, lp);
		this.addView(readerWidget, widgetLayoutParams);
		readerWidgets.add(readerWidget);

		widgetReady = true;
	}

	/**
	 * Jumps to the widget at the given index (starting at 1); 0 keeps the current one.
	 */
	private ReaderWidget selectWidget(int index) {
		if (index == 0) {
			return this.getNowReaderWidget();
		} else {
			Log.d("webwidget", "readerWidgetList.size:" + readerWidgets.size() + " widgetIndex:" + widgetIndex
					+ " index:" + index);
			this.removeView(readerWidgets.get(widgetIndex - 1));
			widgetIndex = index;
			Log.d("webwidget", "readerWidgetList.size:" + readerWidgets.size() + " widgetIndex:" + widgetIndex);
			this.addView(readerWidgets.get(widgetIndex - 1), this.widgetLayoutParams);
			return readerWidgets.get(widgetIndex - 1);
		}
	}

	/**
	 * Direction 0 counts up, direction 1 counts down but never below zero, and any other value is
	 * ignored. The method is synchronized so that concurrent callers do not lose updates.
	 */
	private synchronized void adjustPendingCount(int direction) {
		if (direction == 0) {
			pendingCount++;
		}

		if (direction == 1) {
			if (pendingCount > 0) {
				pendingCount--;
			}
		}
	}

	public void dismissWaitDialog() {
		this.waitDialog.dismiss();
	}

	/**
	 * With caching, each page is its own widget, so going back means showing the previous widget;
	 * without caching, the single widget's WebView history is used.
	 */
	public void goBack2() {
		if (cacheEnabled) {
			this.moveBack(1);
		} else {
			this.getNowReaderWidget().goBack();
		}
	}

	public void goForward2() {
		if (cacheEnabled) {
			this.moveForward(1);
		} else {
			this.getNowReaderWidget().goForward();
		}
	}

	/**
	 * index is an offset: a negative value goes back and a positive value goes forward.
	 */
	public void goBackOrForward2(final int index) {
		if (cacheEnabled) {
			this.moveByOffset(index);
		} else {
			this.getNowReaderWidget().goBackOrForward(index);
		}
	}

	/**
	 * Detaches the shown widget, drops forward entries, then appends a new widget and shows it.
	 * The new widget also starts loading any XML content or url. For example, size 5 at index 2
	 * becomes size 3 at index 3.
	 */
	public ReaderWidget getNewReaderWidget() {
		this.removeView(readerWidgets.get(widgetIndex - 1));
		// 当前index小于列表长度时，截断list
		ReaderWidget readerWidget = new ReaderWidget(context, attrs);

		if (widgetIndex < readerWidgets.size()) {
			readerWidgets = readerWidgets.subList(0, widgetIndex);
		}

		readerWidgets.add(readerWidget);
		widgetIndex++;
		Log.d("webwidget", "readerWidgetList.size:" + readerWidgets.size() + " widgetIndex:" + widgetIndex);
		this.addView(readerWidget, widgetLayoutParams);
		return readerWidget;
	}

	public ReaderWidget getNowReaderWidget() {
		return readerWidgets.get(this.widgetIndex - 1);
	}

	public int getNowReaderWidgetIndex() {
		return this.widgetIndex;
	}

	/**
	 * Returns the live list, not a copy; after truncation it is a subList view.
	 */
	public List<ReaderWidget> getReaderWidgetList() {
		return this.readerWidgets;
	}

	/**
	 * moveBack
	 * 
	 * @param stepp number of steps (sign is ignored)
	 * @return the widget shown afterwards
	 */
	public ReaderWidget moveBack(int stepp) {
		// For example, index 3 with a step of 5 or -5 clamps to 1, and at index 1 nothing is
		// re-attached.
		if (stepp == 0) {
			return this.getNowReaderWidget();
		} else {
			if (stepp < 0) {
				stepp *= -1;
			}
			Log.d("webwidget", "readerWidgetList.size:" + readerWidgets.size() + " widgetIndex:" + widgetIndex);
			if ((widgetIndex - stepp) > 0) {
				this.removeView(readerWidgets.get(widgetIndex - 1));
				widgetIndex -= stepp;
				Log.d("webwidget", "readerWidgetList.size:" + readerWidgets.size() + " widgetIndex:" + widgetIndex);
				this.addView(readerWidgets.get(widgetIndex - 1), this.widgetLayoutParams);
				return readerWidgets.get(widgetIndex - 1);
			} else {
				if (widgetIndex != 1) {
					this.removeView(readerWidgets.get(widgetIndex - 1));
					widgetIndex = 1;
					Log.d("webwidget", "readerWidgetList.size:" + readerWidgets.size() + " widgetIndex:" + widgetIndex);
					this.addView(readerWidgets.get(widgetIndex - 1), this.widgetLayoutParams);
				}

				return readerWidgets.get(0);
			}

		}
	}

	/**
	 * moveForward
	 * 
	 * @param stepp number of steps (sign is ignored)
	 * @return the widget shown afterwards
	 */
	public ReaderWidget moveForward(int stepp) {
		if (stepp == 0) {
			return this.getNowReaderWidget();
		} else {
			if (stepp < 0) {
				stepp *= -1;
			}
			// For example, with size 4, index 3 and a step of 2, the index clamps to 4; when
			// already at the end, nothing changes.
			if ((widgetIndex + stepp) > readerWidgets.size()) {
				if (widgetIndex != readerWidgets.size()) {
					this.removeView(readerWidgets.get(widgetIndex - 1));
					widgetIndex = readerWidgets.size();
					Log.d("webwidget", "readerWidgetList.size:" + readerWidgets.size() + " widgetIndex:" + widgetIndex);
					this.addView(readerWidgets.get(widgetIndex - 1), this.widgetLayoutParams);
				}

				return readerWidgets.get(widgetIndex - 1);
			} else {
				this.removeView(readerWidgets.get(widgetIndex - 1));
				widgetIndex += stepp;
				Log.d("webwidget", "readerWidgetList.size:" + readerWidgets.size() + " widgetIndex:" + widgetIndex);
				this.addView(readerWidgets.get(widgetIndex - 1), this.widgetLayoutParams);
				return readerWidgets.get(widgetIndex - 1);
			}

		}
	}

	/**
	 * moveByOffset
	 * 
	 * @param steps
	 *            negative: backward, positive: forward
	 * @return the widget shown afterwards
	 */
	public ReaderWidget moveByOffset(int steps) {
		// moveBack takes the magnitude, so -2 moves two widgets back.
		if (steps == 0) {
			return this.getNowReaderWidget();
		} else if (steps < 0) {
			return moveBack(steps);
		} else {
			return moveForward(steps);
		}
	}

	public void setWaitDialog(LoadingDialog2 d) {
		waitDialog = d;
	}

	public LoadingDialog2 getWaitDialog() {
		return waitDialog;
	}

	/**
	 * The interface is registered on the shown widget at once and, with caching on, kept for
	 * widgets created later.
	 */
	public void addJsInterface(Object o, String s) {
		this.getNowReaderWidget().addJavascriptInterface(o, s);
		if (cacheEnabled) {
			jsInterfaces.add(new JsInterfaceEntry(o, s));
		}
	}

	/**
	 * A plain URL load into the shown widget, without status reporting and without pushing a new
	 * widget.
	 */
	public void loadUrl(String url) {
		uiHandler.post(hideRunnable);
		load(null, url, null, null, 1, 2);

	}

	/**
	 * 
	 * @param url
	 * @param baseUrl
	 *            may be null
	 * @param type
	 *            1:commonUrlload 2:loadLocalContent 3:loadLocalUrl
	 * @param flag
	 *            1: report loading status through the handler 2: no status reporting
	 */
	public void load(Handler handler, String url, String content, String baseUrl, int type, int flag) {
		widgetReady = false;
		// 消息256: 加载状态，arg1为1表示加载中，2表示加载结束
		if (statusBarMode == STATUS_NONE || handler == null || flag != 1) {
			// Reporting is off when statusBarMode is none, when no handler is given or when flag
			// is not 1. In that case the previous handler, if any, gets a finished message with
			// arg1 2 and arg2 100, and the shown widget loses its callback.
			if (readerCallback.getHandler() != null) {
				readerCallback.getHandler().obtainMessage(256, 2, 100)
						.sendToTarget();
			}
			this.getNowReaderWidget().setReaderInterface(null);
			uiHandler.post(hideRunnable);
		} else {
			if (statusBarMode == STATUS_DIALOG) {
				uiHandler.post(showRunnable);
			}

			// The handler is stored in the shared callback and told that loading began, with arg1
			// 1 and progress 0, before the widget gets the callback.
			readerCallback.setHandler(handler);
			handler.obtainMessage(256, 1, 0).sendToTarget();
			this.getNowReaderWidget().setReaderInterface(readerCallback);
		}

		switch (type) {
		case 1:
			// baseUrl and content are cleared first, because ReaderWidget.loadCurrent prefers
			// content over url.
			this.getNowReaderWidget().setBaseURL(null);
			this.getNowReaderWidget().clearContent();
			this.getNowReaderWidget().setUseLocalData(false);
			this.getNowReaderWidget().setUrl(url);
			break;
		case 2:
			this.getNowReaderWidget().setUseLocalData(false);
			// A null baseUrl leaves the widget's earlier baseUrl in place rather than clearing it.
			if (baseUrl != null) {
				this.getNowReaderWidget().setBaseURL(baseUrl);
			}
			this.getNowReaderWidget().setContent(content);
			break;
		case 3:
			this.getNowReaderWidget().setUseLocalData(true);
			if (baseUrl != null) {
				this.getNowReaderWidget().setBaseURL(baseUrl);
			}
			this.getNowReaderWidget().setUrlByLocal(url);
			break;
		// Any other type changes only the status reporting set up above.
		default:
		}

	}

	/**
	 * Reports status to the handler only when statusBarMode is not STATUS_NONE.
	 */
	public void loadUrlWithHandler(String url, Handler handler) {
		load(handler, url, null, null, 1, 1);

	}

	public void load(String content, String baseUrl) {
		load(null, null, content, baseUrl, 2, 2);

	}

	public void loadContentWithHandler(String content, String baseUrl, Handler handler) {
		load(handler, null, content, baseUrl, 2, 1);
	}

	/**
	 * Fetches through HttpClientBase into the shown widget, without reporting status or pushing a
	 * new widget.
	 */
	public void loadLocalUrl(String url, String baseUrl) {
		uiHandler.post(hideRunnable);
		load(null, url, null, baseUrl, 3, 2);

	}

	public void loadLocalUrlWithHandler(String url, String baseUrl, Handler handler) {
		// The first local load after construction reuses the constructor's widget; later loads
		// push a new widget so that the previous page stays in the history.
		if (cacheEnabled && !widgetReady) {
			this.getNewReaderWidget();
			for (int i = 0; i < jsInterfaces.size(); i++) {
				this.getNowReaderWidget().addJavascriptInterface(jsInterfaces.get(i).jsObject,
						jsInterfaces.get(i).interfaceName);
			}
		}
		load(handler, url, null, baseUrl, 3, 1);
	}

	@Override
	public void setVisibility(int visibility) {
		// Only the shown widget receives the visibility; the stored widgets that are not attached
		// keep theirs.
		super.setVisibility(visibility);
		this.getNowReaderWidget().setVisibility(visibility);
	}

	public void goToLocation(int index) {
		Log.d("webwidget", "goLocation " + index);
		this.selectWidget(index);
	}

	public Runnable showRunnable = new LoadingMessageTask(this);
	public Runnable updateRunnable = new ProgressMessageTask(this);
	public Runnable hideRunnable = new DismissDialogTask(this);
	public Runnable finishRunnable = new NoopTask(this);

	/**
	 * This count changes only through adjustPendingCount, which never lets it drop below zero.
	 */
	private int pendingCount = 0;

	/**
	 * A single instance serves every widget: load attaches it to the shown widget, and it turns
	 * progress into the display that statusBarMode chooses.
	 */
	class ReaderCallbackImpl implements ReaderCallback {
		private Handler handler = null;
		int progress = 1;
		final WebWidget webWidget = WebWidget.this;
		private int threadLock = 0;

		public ReaderCallbackImpl() {
		}

		@Override
		public Handler getHandler() {
			return handler;
		}

		private Runnable progressRunnable = new ProgressBarTask(this);

		@Override
		public void onProgress(int newProgess) {
			this.progress = newProgess;
			// Progress is shown only while the current widget is visible; when it is hidden, the
			// display is removed instead of updated.
			if (getNowReaderWidget().getVisibility() == View.VISIBLE) {
				if (statusBarMode == STATUS_PROGRESS_BAR) {
					// handler is non-null here, because load attaches this callback only after
					// calling setHandler with a non-null handler.
					handler.post(progressRunnable);
				} else if (statusBarMode == STATUS_DIALOG) {
					// A value of 100 or more removes the dialog, and only lower values reach
					// WebWidget.progress and the update task.
					if (this.progress >= 100) {
						// 移除对话框
						uiHandler.post(hideRunnable);
					} else {
						WebWidget.this.progress = this.progress;
						if (threadLock == 0)
							uiHandler.post(updateRunnable);
						else
							return;
					}
				} else if (statusBarMode == STATUS_MESSAGE) {
					// Message mode forwards the progress as message 256 with arg1 1 to the
					// caller's handler.
					handler.obtainMessage(256, 1, this.progress)
							.sendToTarget();
				}
			} else {
				// A hidden widget ends the display: the bar is hidden, the dialog is removed, or
				// message 256 is sent with arg1 2.
				if (statusBarMode == STATUS_PROGRESS_BAR) {
					if (progressBar.getVisibility() == View.VISIBLE) {
						progressBar.setVisibility(View.GONE);
					}
				} else if (statusBarMode == STATUS_DIALOG) {
					// 移除对话框
					uiHandler.post(hideRunnable);
				} else if (statusBarMode == STATUS_MESSAGE) {
					handler.obtainMessage(256, 2, this.progress)
							.sendToTarget();
				}
			}
		}

		@Override
		public void setHandler(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void load(final String url, final String baseUrl) {
			// Opens the link in a new widget on top of the history, dropping forward entries, then
			// loads it with the same handler and baseUrl choice.
			WebWidget.this.getNewReaderWidget();
			if (handler != null) {
				if (baseUrl != null) {
					WebWidget.this.load(handler, url, null, baseUrl, 3, 1);
				} else {
					WebWidget.this.loadUrlWithHandler(url, handler);
				}
			} else {
				if (baseUrl != null) {
					WebWidget.this.loadLocalUrl(url, baseUrl);
				} else {
					WebWidget.this.loadUrl(url);
				}
			}

			// The new widget starts with no JavaScript interfaces, so every remembered interface
			// is added to it.
			for (int i = 0; i < WebWidget.this.jsInterfaces.size(); i++) {
				WebWidget.this.getNowReaderWidget().addJavascriptInterface(WebWidget.this.jsInterfaces.get(i).jsObject,
						WebWidget.this.jsInterfaces.get(i).interfaceName);
			}
		}

	}

}
