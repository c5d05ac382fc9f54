/*
 * Runnable that refreshes the WebWidget's wait dialog, with the widget's finishRunnable as its
 * cancel callback.
 */
package com.base.widget.reader;

class LoadingMessageTask implements Runnable
{
    final WebWidget widget;

    LoadingMessageTask(WebWidget webWidget)
    {
        super();
        this.widget = webWidget;
    }

    public void run()
    {
        // The message is lastUrl, or a fixed loading text when lastUrl is null.
        widget.waitDialog.replaceWithCancelCallback("\u4FE1\u606F", widget.lastUrl == null ? "\u6B63\u5728\u52A0\u8F7D\u9875\u9762\uFF0C\u8BF7\u7A0D\u5019..." : widget.lastUrl, widget.finishRunnable);
    }
}
