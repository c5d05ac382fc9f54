/*
 * Draws a viewfinder overlay. Once setCenterRect has supplied a rectangle, onDraw shades
 * everything outside it with half-transparent black and outlines it in white. Nothing is drawn
 * until that rectangle is set.
 */
package org.ixvenex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * 取景遮罩：中心矩形之外画半透明黑色，中心矩形画白框
 */
public class FocusMaskView extends View {

    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Rectangle in view coordinates. It is null until setCenterRect is called, and onDraw skips
     * all drawing while it is null.
     */
    private Rect centerRect;

    public FocusMaskView(Context context) {
        super(context);
        maskPaint.setColor(Color.argb(128, 0, 0, 0));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
    }

    public void setCenterRect(Rect rect) {
        centerRect = rect;
        // postInvalidate may be called off the UI thread, and it schedules onDraw with the new
        // rectangle.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (centerRect == null) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        // The four mask strips tile the view without overlapping: full-width bands above and
        // below, then left and right pieces limited to the rectangle's height. For a 100x100 view
        // and rect (20,30,80,70), the top band is 0–30 and the bottom band is 70–100. The side
        // pieces cover 0–20 and 80–100, both between 30 and 70.
        canvas.drawRect(0, 0, w, centerRect.top, maskPaint);
        canvas.drawRect(0, centerRect.bottom, w, h, maskPaint);
        canvas.drawRect(0, centerRect.top, centerRect.left, centerRect.bottom, maskPaint);
        canvas.drawRect(centerRect.right, centerRect.top, w, centerRect.bottom, maskPaint);
        canvas.drawRect(centerRect, framePaint);
    }
}
