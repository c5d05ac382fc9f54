/*
 * Runnable that calls the page's JavaScript function disDialog in the activity's web view, which
 * must be non-null when it runs.
 */
package com.newland.wstdd.activity;

class DismissDialogRunnable implements Runnable{

    final WebViewActivity activity;

    DismissDialogRunnable(WebViewActivity activity) {
        this.activity=activity;
    }

    @Override
    public void run() {
        activity.webView.loadUrl("javascript:disDialog()");
    }
}
