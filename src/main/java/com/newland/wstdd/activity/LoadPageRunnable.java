/*
 * Runnable that loads the activity's loadPage URL into its web view, reading the field when it
 * runs rather than when it is built.
 */
package com.newland.wstdd.activity;

class LoadPageRunnable implements Runnable {

    final WebViewActivity activity;

    LoadPageRunnable(WebViewActivity activity) {
        this.activity=activity;
    }

    @Override
    public void run() {
        activity.webView.loadUrl(activity.loadPage);
    }

}
