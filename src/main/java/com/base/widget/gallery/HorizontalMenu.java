/*
 * Horizontally scrolling menu: populate builds a single-row GridView of items, wraps it in a
 * LinearLayout and a FrameLayout, and adds that as this view's child. Item taps go through
 * ItemClickListener, and touch events report reaching or leaving the left and right edges as
 * messages to the Handler given to setHandler. The click listener reads menuItems by position, so
 * the list must not change after populate.
 */
package com.base.widget.gallery;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.base.utils.dialog.message.MessageSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HorizontalMenu extends HorizontalScrollView {

	public static class MenuItem2 {
		public Long id = null;
		public String text = null;
		public Integer imageResId = null;
		public String imageUrl = null;
	}

	/**
	 * True while the view was last seen at an edge; it starts true, so the first move away from an
	 * edge sends one leave message.
	 */
	private boolean atEdge = true;
	Handler handler = null;
	/**
	 * Pixel width of each item column. Only the two-argument constructor reads it from the
	 * preNumWidth attribute; otherwise it is 75.
	 */
	private int preNumWidth = 75;
	private Integer itemLayoutResId = null;
	List<MenuItem2> menuItems = null;

	public HorizontalMenu(Context context) {
		super(context);
	}

	public HorizontalMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			// Reads the attribute with no namespace. A missing value and non-numeric text both
			// make parseInt throw, and both fall back to 75.
			preNumWidth = Integer.parseInt(attrs.getAttributeValue(null,
					"preNumWidth"));
		} catch (Exception e) {
			preNumWidth = 75;
		}
	}

	public HorizontalMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void populate(List<MenuItem2> menuItemsList,
			Integer gridViewItemLayoutResId, String[] from, int[] to) {
		// Null arguments keep the values set earlier, so menuItems must be set here or through
		// setMenuList, or size() throws NullPointerException.
		if (menuItemsList != null)
			menuItems = menuItemsList;
		if (gridViewItemLayoutResId != null)
			itemLayoutResId = gridViewItemLayoutResId;
		int size = menuItems.size();
		FrameLayout frameLayout = new FrameLayout(getContext());
		LayoutParams flLayoutParams = new LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		LinearLayout linearLayout = new LinearLayout(frameLayout.getContext());
		// Inner width is one column per item plus 5 pixels, so four items at width 75 give 305.
		LinearLayout.LayoutParams linearLayoutLayoutParams = new LinearLayout.LayoutParams(
				preNumWidth * size + 5,
				LinearLayout.LayoutParams.MATCH_PARENT);
		linearLayout.setHorizontalGravity(Gravity.NO_GRAVITY);
		GridView gridView = new GridView(linearLayout.getContext());
		android.widget.AbsListView.LayoutParams gridViewLayoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.FILL_PARENT);
		gridView.setGravity(Gravity.CENTER);
		gridView.setHorizontalSpacing(1);
		gridView.setVerticalSpacing(1);
		gridView.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
		gridView.setNumColumns(GridView.AUTO_FIT);
		gridView.setColumnWidth(preNumWidth);
		gridView.setBackgroundColor(Color.WHITE);
		// Overrides the AUTO_FIT set above, fixing one column per item so that all items sit in
		// one row.
		gridView.setNumColumns(size);
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < size; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			MenuItem2 item = menuItems.get(i);
			// A resource id wins over a URL, and an item with neither gets no ItemImage entry. The
			// from keys should be ItemImage and ItemText.
			if (item.imageResId != null)
				map.put("ItemImage", item.imageResId);
			else if (item.imageUrl != null)
				map.put("ItemImage", item.imageUrl);
			map.put("ItemText", item.text);
			data.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(gridView.getContext(), data,
				itemLayoutResId, from, to);
		gridView.setAdapter(adapter);
		AdapterView.OnItemClickListener onItemClickListener = new ItemClickListener(this);
		gridView.setOnItemClickListener(onItemClickListener);
		linearLayout.addView(gridView, gridViewLayoutParams);
		frameLayout.addView(linearLayout, linearLayoutLayoutParams);
		flLayoutParams.leftMargin = 50;
		flLayoutParams.rightMargin = 50;
		// HorizontalScrollView accepts only one direct child, so populate can add its frame only
		// once per instance.
		this.addView(frameLayout, flLayoutParams);
		this.setHorizontalScrollBarEnabled(false);// 横向滚动条
		this.setVerticalFadingEdgeEnabled(false);// 取消竖直渐变边框
		this.setFadingEdgeLength(0);// 设置装边渐变的长度
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no handler set, edge tracking is skipped entirely.
		if (handler != null) {
			int w = computeHorizontalScrollExtent(); // 可见宽度
			int x = computeHorizontalScrollOffset(); // 计算现在移动的距离
			int r = computeHorizontalScrollRange();
			// Extent plus offset equals range at the right end, e.g. visible 300, offset 205,
			// range 505. Edge messages repeat on every event while the view stays at an edge.
			if (w + x == r) {
				MessageSender.send(handler, 2306); // 已滑到最右
				atEdge = true;
			} else if (x == 0) {
				MessageSender.send(handler, 2305); // 已滑到最左
				atEdge = true;
			} else if (atEdge) {
				MessageSender.send(handler, 2307); // 离开边缘
				atEdge = false;
			}
		}
		return super.onTouchEvent(ev);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setItemLayoutResId(int itemLayoutResId) {
		this.itemLayoutResId = itemLayoutResId;
	}

	public void setMenuList(List<MenuItem2> menuItems) {
		this.menuItems = menuItems;
	}
}
