/*
 * Builds a one-row toolbar: a GridView inside a LinearLayout, with a cell of text and icon for
 * each ToolbarItem. buildGrid converts the items into SimpleAdapter maps and attaches a
 * ToolbarItemClickListener, which reports clicks as messages to the handler given through
 * setHandler. Unlike GridWidget, layout values are fixed in code and no XML attributes are read.
 */
package com.base.widget.toolbar;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.base.utils.app.helper.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ToolbarWidget extends LinearLayout
{
    /**
     * One toolbar cell; a resource id takes priority over the matching text or iconPath field.
     */
    public static class ToolbarItem
    {

        public String iconPath;
        public Integer iconResId;
        public Long id;
        public String text;
        public Integer textResId;

        public ToolbarItem()
        {
            id = null;
            textResId = null;
            text = null;
            iconResId = null;
            iconPath = null;
        }
    }


    /**
     * Package-private because ToolbarItemClickListener reads both fields when a click happens;
     * while handler is null, clicks do nothing.
     */
    Handler handler;
    List<ToolbarItem> items;

    public ToolbarWidget(Context context)
    {
        super(context);
        items = null;
        handler = null;
    }

    public ToolbarWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        items = null;
        handler = null;
    }

    /**
     * Appends a new GridView on each call. A null newItems keeps the previous list, which must
     * already exist.
     */
    public void buildGrid(List<ToolbarItem> newItems, Integer layoutResId, String from[], int to[])
    {
        if (newItems != null)
        {
            items = newItems;
        }
        GridView gridView = new GridView(getContext());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1, -2);
        // Puts every item in one row: the column count equals the item count, so 5 items give 5
        // columns.
        gridView.setNumColumns(items.size());
        // 17 is Gravity.CENTER; spacing is fixed at 10 on both axes.
        gridView.setGravity(17);
        gridView.setVerticalSpacing(10);
        gridView.setHorizontalSpacing(10);
        ArrayList data = new ArrayList();
        for (int i = 0; i < items.size(); i++)
        {
            HashMap map = new HashMap();
            ToolbarItem toolbarItem = items.get(i);
            // A string resource wins over text; the icon id wins over iconPath in the same way.
            if (toolbarItem.textResId != null)
            {
                map.put("itemText", ResourceUtils.getString(getContext(), toolbarItem.textResId));
            } else
            {
                map.put("itemText", toolbarItem.text);
            }
            if (toolbarItem.iconResId != null)
            {
                map.put("itemIcon", toolbarItem.iconResId);
            } else
            {
                map.put("itemIcon", toolbarItem.iconPath);
            }
            data.add(map);
        }

        // layoutResId is unboxed, so it must be non-null; from must name itemText and itemIcon.
        gridView.setAdapter(new SimpleAdapter(getContext(), data, layoutResId.intValue(), from, to));
        gridView.setOnItemClickListener(new ToolbarItemClickListener(this));
        addView(gridView, params);
    }

    /**
     * Works before or after buildGrid, since the field is read only when a click happens.
     */
    public void setHandler(Handler handler)
    {
        this.handler = handler;
    }
}
