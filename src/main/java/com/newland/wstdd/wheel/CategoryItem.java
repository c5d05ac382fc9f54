/*
 * A vertical LinearLayout that shows a window of rows from a TextWheelAdapter around the selected
 * index. Every setter that changes the rows calls rebuild, which removes and re-creates all child
 * views. Tapping a row or swiping by whole rows changes currentItem through setCurrentItem, and
 * dispatchDraw paints optional gradient shadows at the top and bottom.
 */
package com.newland.wstdd.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 滚轮选择器：显示适配器的条目，点击或上下滑动选中一项，选中项加前景框
 */
public class CategoryItem extends LinearLayout {

	private TextWheelAdapter adapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	private int foregroundResource;
	private int[] shadowColors;
	private float downY;

	public CategoryItem(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public CategoryItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuild();
	}

	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	public void setWheelForeground(int resource) {
		foregroundResource = resource;
		rebuild();
	}

	public void setShadowColors(int start, int middle, int end) {
		shadowColors = new int[] { start, middle, end };
		invalidate();
	}

	public void setViewAdapter(TextWheelAdapter adapter) {
		this.adapter = adapter;
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// Out-of-range indexes are clamped: with 10 items, 12 becomes 9 and -3 becomes 0.
		currentItem = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		rebuild();
	}

	/** 以选中项为中心，显示visibleItems条 */
	private void rebuild() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		int count = adapter.getItemsCount();
		// The window centres on currentItem but stops at both ends. With 10 items and 5 visible,
		// item 7 gives first 5 (rows 5 to 9) and item 1 gives 0. With fewer items than
		// visibleItems, it starts at 0.
		int first = Math.max(0, Math.min(currentItem - visibleItems / 2, count - visibleItems));
		for (int i = first; i < count && i < first + visibleItems; i++) {
			final int index = i;
			// Because convertView is null, the adapter inflates a fresh row every time.
			View item = adapter.getItem(i, null, this);
			if (i == currentItem && foregroundResource != 0) {
				item.setBackgroundResource(foregroundResource);
			}
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
			addView(item);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
		if (ev.getAction() == android.view.MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == android.view.MotionEvent.ACTION_UP && getChildCount() > 0) {
			int rowHeight = getChildAt(0).getHeight();
			// Rows moved is the upward distance divided by the row height, truncated. With a row
			// height of 40, down at 200 and up at 110, that gives 2, so the selection moves
			// forward two. Less than one row gives 0, and the touch reaches the rows as a click.
			int rows = rowHeight > 0 ? (int) ((downY - ev.getY()) / rowHeight) : 0;
			if (rows != 0) {
				setCurrentItem(currentItem + rows);
				return true;
			}
		}
		return false;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadowColors != null && getHeight() > 0) {
			// Each shadow is height / (visibleItems * 2) tall: 250 px with 5 rows gives 25 px.
			int shadow = getHeight() / (visibleItems * 2);
			GradientDrawable top = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
			top.setBounds(0, 0, getWidth(), shadow);
			top.draw(canvas);
			GradientDrawable bottom = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
			bottom.setBounds(0, getHeight() - shadow, getWidth(), getHeight());
			bottom.draw(canvas);
		}
	}
}
