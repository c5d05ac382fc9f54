/*
 * Runnable bound to a WebWidget whose run method does nothing.
 */
package com.base.widget.reader;

class NoopTask implements Runnable
{
    final WebWidget widget;

    NoopTask(WebWidget webWidget)
    {
        super();
        this.widget = webWidget;
    }

    public void run()
    {
    }
}
