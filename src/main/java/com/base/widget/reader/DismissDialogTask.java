/*
 * Runnable that closes the wait dialog of the WebWidget it was built with.
 */
package com.base.widget.reader;

class DismissDialogTask implements Runnable
{
    final WebWidget widget;

    DismissDialogTask(WebWidget webWidget)
    {
        super();
        this.widget = webWidget;
    }

    public void run()
    {
        widget.waitDialog.dismiss();
    }
}
