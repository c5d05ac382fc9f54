/*
 * Mirrors the web view's load progress on the activity's progressBar. At 100 the bar is hidden.
 * Below 100 it is shown again if hidden and set to the new value.
 */
package com.newland.wstdd.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 在进度动态变化时反馈给进度条进行变化
 */
class ProgressChromeClient extends WebChromeClient {

    final WebViewActivity activity;

    ProgressChromeClient(WebViewActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {
            activity.progressBar.setVisibility(View.GONE);
        } else {
            // Showing the bar again lets a later page load display progress after an earlier load
            // reached 100 and hid it.
            if (View.GONE == activity.progressBar.getVisibility()) {
                activity.progressBar.setVisibility(View.VISIBLE);
            }
            activity.progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);

    }


}
