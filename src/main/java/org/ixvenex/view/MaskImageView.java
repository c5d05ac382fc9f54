/*
 * ImageView that outlines face rectangles over its image as red 10-pixel strokes. setFaces stores
 * the array and invalidates, so the next onDraw draws every rect.
 */
package org.ixvenex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

public class MaskImageView extends ImageView {

    private Matrix matrix;

    private RectF faceRect;

    private Paint paint;

    private Context context;

    private RectF[] faces;

    public MaskImageView(Context context) {
        super(context);
        matrix = new Matrix();
        faceRect = new RectF();
        initPaint();
        this.context = context;
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Alpha 1 here is replaced by setAlpha(255) below, so the stroke is opaque red.
        paint.setARGB(1, 255, 0, 0);
        //设置画笔为空心
        paint.setStyle(Paint.Style.STROKE);
        //设置空心的外框的宽度
        paint.setStrokeWidth(10);
        paint.setAlpha(255);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With a null or empty array only the image is drawn.
        if (faces == null || faces.length < 1) {
            return;
        }

        // 保存画布
        canvas.save();
        // Both rotations are 0, so the rects are drawn in view coordinates. mapRect writes its
        // result back into each RectF of the caller's array.
        matrix.postRotate(0);

        canvas.rotate(0);

        // 画出每一个识别到的人脸
        for (int i = 0; i < faces.length; i++) {
            faceRect = faces[i];

            matrix.mapRect(faceRect);

            canvas.drawRect(Math.round(faceRect.left),
                    Math.round(faceRect.top),
                    Math.round(faceRect.right),
                    Math.round(faceRect.bottom),
                    paint);

        }
        canvas.restore();
    }

    public void setFaces(RectF[] faces) {
        this.faces = faces;
        invalidate();
    }
}
