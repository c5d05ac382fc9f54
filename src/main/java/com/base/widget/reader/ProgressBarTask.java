/*
 * Runnable that syncs the WebWidget's progress bar with the progress value held by a
 * ReaderCallbackImpl, and hides the bar once progress reaches 100.
 */
package com.base.widget.reader;

class ProgressBarTask implements Runnable
{
    final com.base.widget.reader.WebWidget.ReaderCallbackImpl widget;

    ProgressBarTask(com.base.widget.reader.WebWidget.ReaderCallbackImpl readerCallback)
    {
        super();
        this.widget = readerCallback;
    }

    public void run()
    {
        if (widget.progress >= 100)
        {
            widget.webWidget.progressBar.setVisibility(8);
        } else
        {
            // Shows the bar (0 is VISIBLE, 8 is GONE) only while the current reader view is
            // visible.
            if (widget.webWidget.getNowReaderWidget().getVisibility() == 0 && widget.webWidget.progressBar.getVisibility() == 8)
            {
                widget.webWidget.progressBar.setVisibility(0);
            }
            widget.webWidget.progressBar.setProgress(widget.progress);
        }
    }
}
