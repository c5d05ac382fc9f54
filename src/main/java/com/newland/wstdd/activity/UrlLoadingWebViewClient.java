/*
 * Web view client whose shouldOverrideUrlLoading returns false, so links clicked in the page load
 * inside the same web view instead of being passed to another app.
 */
package com.newland.wstdd.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 让链接在当前WebView中加载
 */
class UrlLoadingWebViewClient extends WebViewClient {
    
    final WebViewActivity activity;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        return false;
    }

    UrlLoadingWebViewClient(WebViewActivity activity){
        this.activity=activity;
    }
}
