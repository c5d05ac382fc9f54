/*
 * Measures to its full content height: onMeasure replaces the parent's height limit with a very
 * large AT_MOST size, so every row is laid out.
 */
package com.newland.wstdd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的ListView：高度按全部子项展开，放在ScrollView中使用
 */
public class customListView extends ListView {

	public customListView(Context context) {
		super(context);
	}

	public customListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public customListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted right by two because a MeasureSpec keeps its mode in the top two
		// bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
