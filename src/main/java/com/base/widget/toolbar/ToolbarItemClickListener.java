/*
 * Toolbar click listener that sends message 69633 through MessageSender to the ToolbarWidget's
 * handler, carrying the clicked ToolbarItem and its position; clicks are ignored while no handler
 * is set.
 */
package com.base.widget.toolbar;

import android.view.View;
import android.widget.AdapterView;

import com.base.utils.dialog.message.MessageSender;

class ToolbarItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
    final ToolbarWidget widget;

    ToolbarItemClickListener(ToolbarWidget toolbarWidget)
    {
        super();
        widget = toolbarWidget;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        if (widget.handler != null)
        {
            MessageSender.send(widget.handler, 69633, widget.items.get(position), position);
        }
    }
}
