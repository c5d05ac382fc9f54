/*
 * Handler that maps three message codes to posts of the WebWidget's showRunnable, updateRunnable
 * and hideRunnable, which then run later on this same handler's thread. Messages that arrive while
 * the widget's Activity is finishing are dropped.
 */
package com.base.widget.reader;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class WebMessageHandler extends Handler
{
    private WebWidget widget;

    public WebMessageHandler(WebWidget webWidget)
    {
        super();
        widget = webWidget;
    }

    /**
     * A context that is not an Activity never blocks handling.
     */
    public void handleMessage(Message message)
    {
        // Ignore messages once the hosting activity is finishing
        if (!(widget.getContext() instanceof Activity) || !((Activity)widget.getContext()).isFinishing())
        {
            // 4353 shows, 4354 updates and 4355 hides; any other code is ignored.
            switch (message.what)
            {
            case 4353:
            {
                String text = (String)message.obj;
                post(widget.showRunnable);
                break;
            }

            case 4354:
            {
                String text = (String)message.obj;
                post(widget.updateRunnable);
                break;
            }

            case 4355:
                post(widget.hideRunnable);
                break;

            default:
                break;
            }
        }
    }
}
