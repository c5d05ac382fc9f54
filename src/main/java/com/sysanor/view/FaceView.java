/*
 * Draws one face as a green stroked rectangle over the image, scaling the FaceInfo edges by the x
 * and y factors given to setFaces. setFaces stores the face, factors and mirror flag, then
 * requests a redraw. clearFaces drops the face and redraws.
 */
package com.sysanor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sysanor.FaceInfo;

public class FaceView extends ImageView {

	private Paint mLinePaint;
	private FaceInfo mFaces;
	private Matrix mMatrix = new Matrix();
	private RectF mRect = new RectF();
	private Context mContext;
	private float x;
	private float y;
	private boolean flag;

	public FaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public FaceView(Context context) {
		super(context);
		mContext = context;
	}

	public void clearFaces() {
		mFaces = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Mirror horizontally when requested
		if (flag) {
			// The flip comes before the null check and before super.onDraw, so it mirrors the
			// ImageView content as well as the rectangle.
			canvas.scale(-1, 1, getWidth() / 2, getHeight() / 2);
		}
		// With no face, onDraw returns before super.onDraw, so the view's own drawable is not
		// drawn either.
		if (mFaces == null)
			return;

		mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLinePaint.setColor(Color.GREEN);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setStrokeWidth(8);
		// Each edge is multiplied by its axis factor, so a left of 100 with x 2.0 gives 200
		// pixels.
		float left = x * mFaces.getLeft();
		float top = y * mFaces.getTop();
		float right = x * mFaces.getRight();
		float bottom = y * mFaces.getBottom();
		canvas.drawRect(left, top, right, bottom, mLinePaint);
		canvas.save();

		canvas.restore();
		super.onDraw(canvas);
	}

	public void setFaces(FaceInfo fcSet, float x, float y, boolean isBack) {
		mFaces = fcSet;
		this.x = x;
		this.y = y;
		flag = isBack;
		invalidate();
	}

}
