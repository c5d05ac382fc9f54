/*
 * Grid click listener that posts the action at the clicked position to the GridWidget's handler,
 * and ignores clicks while no handler is set.
 */
package com.base.widget.toolbar;

import android.view.View;
import android.widget.AdapterView;

class GridItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
    final GridWidget gridWidget;
    private final Runnable runnables[];

    GridItemClickListener(GridWidget gridWidget, Runnable actions[])
    {
        super();
        this.gridWidget = gridWidget;
        runnables = actions;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        if (gridWidget.handler != null)
        {
            // The position indexes actions directly, so actions needs an entry for every grid
            // item.
            gridWidget.handler.post(runnables[position]);
        }
    }
}
