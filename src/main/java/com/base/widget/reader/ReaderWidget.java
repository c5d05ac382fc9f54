/*
 * A WebView that shows either an HTML string or a URL, set up from the XML attributes content,
 * url, cache and open_self. loadCurrent is the single load point: content wins over url, and
 * baseUrl decides whether content loads with a base URL. In local-data mode, setUrl fetches the
 * page through HttpClientBase on a FetchThread instead of letting WebView load it. The fetched
 * text returns through ReaderHandler to setContent. readerInterface receives progress reports and
 * link hand-offs, and it is read and set under the widget's own lock.
 */
package com.base.widget.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.base.utils.http.client2.HttpClientBase;

public class ReaderWidget extends WebView  {
	ReaderHandler messageHandler;
	private String content;
	/* 加载内容时使用的基础URL */
	String baseUrl;
	private String url;
	final String mimeType;
	final String encoding;
	/**
	 * When true, local-data links under baseUrl go to readerInterface.load instead of being
	 * fetched into this widget.
	 */
	boolean openCache;
	ReaderCallback readerInterface;
	/**
	 * Null means unset, and getUseLocalData reads it as false.
	 */
	private Boolean useLocalData;

	/**
	 * This is the most recently started fetch, and it is the only one that abortFetch can reach.
	 */
	private Thread fetchThread;

	/**
	 * Sets the same defaults as the XML constructor, but applies no WebSettings, no clients and no
	 * initial load.
	 */
	@SuppressWarnings("deprecation")
	public ReaderWidget(Context context) {
		super(context);
		messageHandler = new ReaderHandler(this);
		content = null;
		baseUrl = null;
		url = null;
		mimeType = "text/html";
		encoding = "utf-8";
		openCache = true; //默认开启缓存
		readerInterface = null;
		useLocalData = null;
		fetchThread = null;
		httpClient = new HttpClientBase();
	}
	
	HttpClientBase httpClient;

	public ReaderWidget(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		// setup document params from this view's attributes
		messageHandler = new ReaderHandler(this);
		content = null;
		baseUrl = null;
		url = null;
		mimeType = "text/html";
		encoding = "utf-8";
		openCache = true; //默认开启缓存
		readerInterface = null;
		useLocalData = null;
		fetchThread = null;
		httpClient = new HttpClientBase();

		// get content, if available, else url, push it all as a document
		String cstrContent = null;
		try {
			// Lookup errors are swallowed and the default is kept; with a null attrs the call
			// throws and the exception is caught.
			cstrContent = attrs.getAttributeValue(null, "content");
		} catch (Exception e) {
		}
		if (cstrContent != null) {
			content = cstrContent;
		} 
		
		String cstrUrl = null;
		try {
			cstrUrl = attrs.getAttributeValue(null, "url");
		} catch (Exception e) {
		} 
		if(cstrUrl != null){
			url = cstrUrl;
		}
		
		String ccache = null;
		try {
			ccache = attrs.getAttributeValue(null, "cache");
		} catch (Exception e) {
		} 
		if(ccache != null){
			// Only the exact string false disables the cache; any other value keeps the default of
			// true.
			if ( ccache.equals("false") ) {
				openCache = false;
			}	
		}
		
		String open_self = null;
		try {
			open_self = attrs.getAttributeValue(null, "open_self");
		} catch (Exception e) {
		} 
		if(open_self != null && open_self.trim().equals("true")){
			this.setWebViewClient(new OverrideUrlClient(this));
		}

		this.requestFocus(View.FOCUS_DOWN);
		
		// tweak various option bits
		WebSettings settings = this.getSettings();
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		//不使用缓存，只从网络获取数据。
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		this.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		this.requestFocus();

		this.setWebViewClient(new LoggingWebViewClient(this));
		this.setWebChromeClient(new DialogChromeClient(this));
		this.setDownloadListener(new DownloadLogger(this));
		
		// Loads the attribute content or url right away; baseUrl is still null at this point, so
		// content goes through loadData.
		this.loadCurrent();
	}
	
	private void loadCurrent(){
		if (content != null) {
			if (baseUrl != null) {
				this.loadDataWithBaseURL(baseUrl, content, mimeType, encoding, null);
			} else {
				this.loadData(content, mimeType, encoding);
			}
		}else if (url != null) {
			this.loadUrl(url);
		}
	}
	
	/**
	 * Runs the same request as FetchThread, but on the caller's thread. It logs the raw text, then
	 * returns it trimmed, or null on any failure.
	 */
	public String fetchContent(String url) {
		String r;
		try {
			r = httpClient.postString(url, encoding, "");
			Log.i("http", r);
			if (r != null)
				r = r.trim();

		} catch (Throwable e) {
			e.printStackTrace();
			r = null;
		}
		return r;
	}

	public void clearContent() {
		content = null;
	}

	/**
	 * Holds the same lock as setReaderInterface, so the callback that was checked for null is the
	 * one that gets called.
	 */
	public void notifyProgress(int p) {
		synchronized (this) {
			if (readerInterface != null) {
				readerInterface.onProgress(p);
			}
		}
	}

	public void abortFetch() {
		Log.i("base", "ReaderWidget abort");
		if(fetchThread!=null){
			fetchThread.interrupt();
		}
	}

	/**
	 * Each call starts a new thread and overwrites fetchThread, so earlier fetches keep running
	 * and still send their result.
	 */
	public void fetchAsync(String url2) {
		fetchThread = new FetchThread(this, url2);
		fetchThread.start();
	}

	public String getContent() {
		return content;
	}

	/**
	 * Returns the url field, not the page on screen; local fetches and content loads leave it
	 * unchanged.
	 */
	@Override
	public String getUrl() {
		return url;
	}

	public Boolean getUseLocalData() {
		if (useLocalData == null) {
			return false;
		} else {
			return  useLocalData;
		}
	}

	public void setBaseURL(String base) {
		baseUrl = base;
	}

	/**
	 * This is a reference comparison: passing the same String instance does nothing, while null
	 * clears content so that loadCurrent falls back to url.
	 */
	public void setContent(String s) {
		if (content != s) {
			content = s;
		}else{
			return;
		}
		
		this.loadCurrent();
	}

	public void setReaderInterface(ReaderCallback i) {
		synchronized (this) {
			readerInterface = i;
		}
	}

	/**
	 * In local-data mode the page is fetched and shown as content, and url stays unchanged.
	 * Otherwise url is stored and loaded, though stored content would still win in loadCurrent.
	 */
	public void setUrl(String url2) {
		if (getUseLocalData()) {
			fetchAsync(url2);
		} else {
			url = url2;
			this.loadCurrent();
		}
	}

	/**
	 * Forces local-data mode first so that setUrl takes the fetch path.
	 */
	public void setUrlByLocal(String url) {
		setUseLocalData(true);
		setUrl(url);
	}

	public void setUseLocalData(Boolean useLocalData) {
		this.useLocalData = useLocalData;
	}
}
