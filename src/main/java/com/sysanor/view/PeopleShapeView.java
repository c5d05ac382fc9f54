/*
 * Draws a green head-and-shoulders outline around the point given to setSize, scaling every offset
 * by x horizontally and y vertically. Each onDraw also writes the head's bounding box to the
 * static rleft, rtop, rright and rbottom fields. Every instance shares those fields, so they hold
 * the last head drawn.
 */
package com.sysanor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PeopleShapeView extends View {
	Paint paint = new Paint();
	float svWidth;
	float svHeight;
	float x;
	float y;
	public static int rleft;
	public static int rtop;
	public static int rright;
	public static int rbottom;
	public PeopleShapeView(Context context) {
		super(context);
		paint.setAntiAlias(true);
		paint.setColor(Color.GREEN);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(10);
	}
	public PeopleShapeView(Context context,AttributeSet attr) {
		super(context,attr);
		paint.setAntiAlias(true);
		paint.setColor(Color.GREEN);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(10);
	}
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Head outline as an open arc, then shoulders and base line
		RectF rectOve=new RectF(svWidth-150*x, svHeight-150*y, svWidth+150*x, svHeight+150*y);
		rleft = (int) (svWidth-150*x);
		rtop=(int) (svHeight-150*y);
		rright = (int) (svWidth+150*x);
		rbottom = (int) (svHeight+150*y);
		// The sweep starts at 135 degrees (lower left) and runs 270 degrees clockwise, leaving the
		// bottom quarter open for the neck.
		canvas.drawArc(rectOve, 135, 270, false, paint);
		canvas.drawLine(svWidth-105*x, svHeight+100*y, svWidth-220*x, svHeight+350*y, paint);
		canvas.drawLine(svWidth+105*x, svHeight+100*y, svWidth+220*x, svHeight+350*y, paint);
		// The base runs ±221 instead of ±220, reaching one unit past where each shoulder line
		// ends.
		canvas.drawLine(svWidth-221*x, svHeight+350*y, svWidth+221*x, svHeight+350*y, paint);
	}
	public void setSize(float width,float height, float x, float y) {
		svWidth=width;
		svHeight=height;
		this.x = x;
		this.y = y;
		invalidate();
	}
}
