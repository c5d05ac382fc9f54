/*
 * Shows a title and a web page taken from the "title" and "url" intent extras, with JavaScript on.
 * The back arrow closes the page, while the back key first walks the WebView's history.
 */
package com.newland.wstdd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.newland.distribution2.R;

/**
 * 外部链接页面：显示传入的title，在本页打开url
 */
public class OutLinkWebActivityOfPage extends Activity {

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baseview);
		((TextView) findViewById(R.id.baseview_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.baseview_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.baseview_webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		// With no "url" extra the WebView stays blank.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
