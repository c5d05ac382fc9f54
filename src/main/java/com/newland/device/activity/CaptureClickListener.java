/*
 * Snapshots the ID card front and back layouts into bitmaps, then closes the display screen. Each
 * image is kept in a static field of IdentifyCardDisplayActivity, so it stays readable after
 * finish().
 */
package com.newland.device.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

class CaptureClickListener implements View.OnClickListener {
    private final IdentifyCardDisplayActivity activity;

    CaptureClickListener(IdentifyCardDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int w1 = activity.frontLayout.getMeasuredWidth();
        int h1 = activity.frontLayout.getMeasuredHeight();
        // Measured sizes are used as the bitmap size. If either is zero, creating the bitmap is
        // skipped, and the static field keeps whatever image it held before.
        if (w1 > 0 && h1 > 0) {
            IdentifyCardDisplayActivity.frontImage = Bitmap.createBitmap(w1, h1, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(IdentifyCardDisplayActivity.frontImage);
            // Drawing the layout onto a Canvas backed by the new bitmap copies its current
            // rendering into the static image.
            activity.frontLayout.draw(canvas);
        }

        int w2 = activity.backLayout.getMeasuredWidth();
        int h2 = activity.backLayout.getMeasuredHeight();
        if (w2 > 0 && h2 > 0) {
            IdentifyCardDisplayActivity.backImage = Bitmap.createBitmap(w2, h2, Bitmap
                    .Config.ARGB_8888);
            Canvas canvas = new Canvas(IdentifyCardDisplayActivity.backImage);
            activity.backLayout.draw(canvas);
        }

        activity.finish();
    }
}
