package com.newland.wstdd.activity;

import com.alibaba.fastjson.JSONObject;

class PostCallbackRunnable implements Runnable{

    final WebViewActivity activity;

    private final JSONObject obj;

    PostCallbackRunnable(WebViewActivity activity, JSONObject obj) {
        this.activity=activity;
        this.obj = obj;
    }

    @Override
    public void run() {
        // The function name is read from postCallback at run time; the JSON text passes through
        // string2Json first.
        activity.webView.loadUrl("javascript:"+WebViewActivity.postCallback+"('"+ WebViewActivity.string2Json(obj.toJSONString())+"')");
    }
}
