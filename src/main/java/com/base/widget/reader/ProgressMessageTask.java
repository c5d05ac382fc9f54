/*
 * Runnable that shows the WebWidget's wait dialog with a progress message and finishRunnable as
 * its cancel callback; any exception thrown meanwhile is swallowed.
 */
package com.base.widget.reader;

class ProgressMessageTask implements Runnable
{
    final WebWidget widget;

    ProgressMessageTask(WebWidget webWidget)
    {
        super();
        this.widget = webWidget;
    }

    public void run()
    {
        String message;
        try
        {
            // lastUrl wins when set; otherwise the text is a fixed prefix plus the progress capped
            // at 100, so 130 shows as 100%.
            message = widget.lastUrl != null ? widget.lastUrl : (new StringBuilder()).append("\u6B63\u5728\u52A0\u8F7D\u9875\u9762\uFF0C\u5DF2\u52A0\u8F7D").append(widget.progress <= 100 ? widget.progress : 100).append("%").toString();
            widget.waitDialog.showWithCancelCallback("\u4FE1\u606F", message, widget.finishRunnable);
            return;
        }
        catch (Exception exception) { }
    }
}
