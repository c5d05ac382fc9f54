/*
 * Builds a LinearLayout holding a GridView whose cells show a text and an icon for each GridItem,
 * with a click action per position. Column count, gravity and spacing start with defaults that the
 * XML constructor may override before buildGrid reads them. buildGrid turns the items into
 * SimpleAdapter maps and wires a GridItemClickListener, which posts the clicked action to the
 * handler given through setHandler.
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

public class GridWidget extends LinearLayout
{
    /**
     * Describes one cell; resource ids take priority over the text and iconPath fields when both
     * are set.
     */
    public static class GridItem
    {

        public String iconPath;
        public Integer iconResId;
        public Long id;
        public String text;
        public Integer textResId;

        public GridItem()
        {
            id = null;
            textResId = null;
            text = null;
            iconResId = null;
            iconPath = null;
        }
    }


    private int columnCount;
    private int gravity;
    private int horizontalSpacing;
    /**
     * Package-private so GridItemClickListener can read it at click time; while it is null, clicks
     * do nothing.
     */
    Handler handler;
    private List<GridItem> items;
    private int verticalSpacing;

    /**
     * Defaults are 4 columns, gravity 17 (Gravity.CENTER), 20 px vertical spacing and 3 px
     * horizontal spacing.
     */
    public GridWidget(Context context)
    {
        super(context);
        columnCount = 4;
        gravity = 17;
        verticalSpacing = 20;
        horizontalSpacing = 3;
        items = null;
        handler = null;
    }

    /**
     * Reads optional overrides from the unnamespaced XML attributes numColumn, gravity,
     * verticalSpacing and horizontalSpacing.
     */
    public GridWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        columnCount = 4;
        gravity = 17;
        verticalSpacing = 20;
        horizontalSpacing = 3;
        items = null;
        handler = null;
        int value = 0;
        String attributeValue;
        // Each attribute is applied only when it is present and parses as an integer
        try
        {
            attributeValue = attrs.getAttributeValue(null, "numColumn");
            value = Integer.parseInt(attributeValue);
        }
        catch (Exception exception)
        {
            // A missing attribute (parseInt(null) throws) or a non-numeric one lands here and
            // keeps the default, so numColumn="abc" leaves 4 columns.
            attributeValue = null;
        }
        if (attributeValue != null)
        {
            columnCount = value;
        }
        try
        {
            attributeValue = attrs.getAttributeValue(null, "gravity");
            value = Integer.parseInt(attributeValue);
        }
        catch (Exception exception)
        {
            attributeValue = null;
        }
        if (attributeValue != null)
        {
            gravity = value;
        }
        try
        {
            attributeValue = attrs.getAttributeValue(null, "verticalSpacing");
            value = Integer.parseInt(attributeValue);
        }
        catch (Exception exception)
        {
            attributeValue = null;
        }
        if (attributeValue != null)
        {
            verticalSpacing = value;
        }
        try
        {
            attributeValue = attrs.getAttributeValue(null, "horizontalSpacing");
            value = Integer.parseInt(attributeValue);
        }
        catch (Exception exception)
        {
            attributeValue = null;
        }
        if (attributeValue != null)
        {
            horizontalSpacing = value;
        }
    }

    /**
     * Appends a new GridView on every call; earlier grids stay. A null newItems keeps the previous
     * list, which must already be set because items.size() is read.
     */
    public void buildGrid(List<GridItem> newItems, Integer layoutResId, String from[], int to[], Runnable actions[])
    {
        if (newItems != null)
        {
            items = newItems;
        }
        GridView gridView = new GridView(getContext());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with a height that fits the
        // rows.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1, -2);
        gridView.setNumColumns(columnCount);
        gridView.setGravity(gravity);
        gridView.setVerticalSpacing(verticalSpacing);
        gridView.setHorizontalSpacing(horizontalSpacing);
        gridView.setPadding(10, 10, 10, 10);
        // Each item becomes a map with the keys itemText and itemIcon; from must name these keys
        // so that SimpleAdapter binds them to the view ids in to.
        ArrayList data = new ArrayList();
        for (int i = 0; i < items.size(); i++)
        {
            HashMap map = new HashMap();
            GridItem gridItem = items.get(i);
            // A string resource wins over text, so an item with textResId set and text "Home"
            // shows the resource string.
            if (gridItem.textResId != null)
            {
                map.put("itemText", ResourceUtils.getString(getContext(), gridItem.textResId));
            } else
            {
                map.put("itemText", gridItem.text);
            }
            // The icon is either an Integer resource id or a String path; SimpleAdapter accepts
            // either for an ImageView.
            if (gridItem.iconResId != null)
            {
                map.put("itemIcon", gridItem.iconResId);
            } else
            {
                map.put("itemIcon", gridItem.iconPath);
            }
            data.add(map);
        }

        // layoutResId is unboxed here, so it must be non-null.
        gridView.setAdapter(new SimpleAdapter(getContext(), data, layoutResId.intValue(), from, to));
        // The listener keeps actions and indexes it by click position.
        gridView.setOnItemClickListener(new GridItemClickListener(this, actions));
        addView(gridView, params);
    }

    /**
     * May be called before or after buildGrid, since the listener reads the field only when a
     * click happens.
     */
    public void setHandler(Handler handler)
    {
        this.handler = handler;
    }
}
