/*
 * A TextView that frames itself with a thin white rectangle drawn along its edges, then lets the
 * normal TextView drawing paint the text on top.
 */
package com.sysanor.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("DrawAllocation")
public class BorderTextView extends TextView {
	/**
	 * Inset for the right and bottom lines so they fall on the last visible pixel: for a view 100
	 * wide the right edge is drawn at x=99.
	 */
	private int sroke_width = 1;
	public BorderTextView(Context context) {
		super(context);
	}
	
	public BorderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A new Paint on every draw is what the DrawAllocation suppression covers; its default
		// stroke width draws hairline edges.
		Paint paint = new Paint();
		paint.setColor(Color.WHITE); // 边框颜色
		canvas.drawLine(0, 0, getWidth() - sroke_width, 0, paint); // 上
		canvas.drawLine(0, 0, 0, getHeight() - sroke_width, paint); // 左
		
		canvas.drawLine(getWidth() - sroke_width, 0, getWidth() - sroke_width,
				getHeight() - sroke_width, paint); // 右
		canvas.drawLine(0, getHeight() - sroke_width, getWidth() - sroke_width,
				getHeight() - sroke_width, paint); // 下

		// Called after the border so the text is painted over it, not under it.
		super.onDraw(canvas);
	}
}
