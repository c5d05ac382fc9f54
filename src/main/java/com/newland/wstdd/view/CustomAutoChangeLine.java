/*
 * Lays out child views left to right and starts a new row when the next child would pass the
 * available width. onMeasure pads and measures each child at its content size, counts rows with
 * the same overflow test and reports a height from the row count. onLayout then repeats that walk
 * over the measured sizes to place each child. Each row's vertical position comes from the current
 * child's height alone, so rows line up evenly only when the children share one height.
 */
package com.newland.wstdd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 类名:CustomAutoChangeLine
 * 说明:自动换行排列子控件的自定义ViewGroup
 * 
 */
public class CustomAutoChangeLine extends ViewGroup {

	//子控件之间的间距
	private static final int TEXT_MARGIN = 15;
	//文本侧边距
	private static final int SIDE_MARGIN = 15;
	//子控件的水平内边距
	private static final int PADDING_HOR = 15;
	//子控件的垂直内边距
	private static final int PADDING_VERTICAL = 15;

	/**
	 * 无约束条件的控件创建
	 * @param context
	 */
	public CustomAutoChangeLine(Context context) {
		super(context);
	}

	public CustomAutoChangeLine(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomAutoChangeLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 对子控件进行定位
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 获取子对象的数量
		int childCount = getChildCount();
		/** 
        * 控件宽度
        */
		int measuredWidth = r - l;
		/**
		 * 当前的行数
		 */
		int currentLine = 1;
		/**
		 * 初始偏移量
		 */
		int offsetX = - TEXT_MARGIN;
        /**
         * 当前子控件的右边界
         */
        int currentRight = 0;
        /**
         * 为每一个子控件定位 
         */
        for (int index = 0; index < childCount; index++) {
	        // 获取子控件    
	        View childAt = getChildAt(index);
	        /**
	        * 每个子控件的宽度
	        */
	        int cWidth = childAt.getMeasuredWidth();
	        /**
	        * 每个子控件的高度
	        */
	        int cHeight = childAt.getMeasuredHeight();
	        // Starting from -15 makes the first child's right edge equal its width. For example, a
	        // 100-wide child spans 0 to 100, and each later child adds the gap plus its own width.
	        offsetX+=(cWidth + TEXT_MARGIN);
		    if(offsetX > measuredWidth )
		    {
		    	currentLine++;
		    	// On overflow the child begins the new row flush at the left, so its right edge is
		    	// just its own width.
		    	offsetX = cWidth ;
		    }
	        // This is the bottom edge for the row. A 60-high child on row 2 gets (60 + 15) * 2 =
	        // 150, so it spans 90 to 150.
	        int currentTop =(cHeight + TEXT_MARGIN) * currentLine ;
			currentRight = offsetX;
	        if (index == 0) {
	            // 第一个摆放的位置
	        	childAt.layout(currentRight - cWidth, currentTop - cHeight,
			    		currentRight, currentTop);
		    } else {
	        	childAt.layout(currentRight - cWidth, currentTop - cHeight,
			    		currentRight, currentTop);
		     }
		}
	}

	/**
	 * 测量子控件并计算控件的总高度
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		int viewTempHeightSpec = 0;
		int viewTempWidthSpec = 0;
		// 当前的行数
		int lineCount = 1;

		int childCount = getChildCount();
		for (int index = 0; index < childCount; index++) {
			View childAt = getChildAt(index);
            childAt.setPadding(PADDING_HOR,PADDING_VERTICAL,PADDING_HOR,PADDING_VERTICAL);
		    // Passing the unspecified mode lets each child measure to its content plus the padding
		    // set just above.
		    childAt.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		    int measuredWidth = childAt.getMeasuredWidth();
		    int measuredHeight = childAt.getMeasuredHeight();
		    // 累加当前行的宽度
		    viewTempWidthSpec += measuredWidth + TEXT_MARGIN;
		    if (viewTempWidthSpec > viewWidth) {
		        // 换行
		        lineCount++;
		        viewTempWidthSpec = measuredWidth;
		    }
		    // 根据行数计算总高度
		    viewTempHeightSpec = (measuredHeight + TEXT_MARGIN) * lineCount + TEXT_MARGIN;
		}
		// With no children the height stays 0. Otherwise, for example, 60-high children over 2
		// rows give (60 + 15) * 2 + 15 = 165.
		setMeasuredDimension(viewWidth, viewTempHeightSpec);
	}
}
