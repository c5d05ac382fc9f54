/*
 * Confirms the shown card data. It renders the front and back card layouts into bitmaps held in
 * static fields of WebViewActivity, prepares the local photo, and returns idcInfo to the caller
 * with RESULT_OK before finishing.
 */
package com.newland.device.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.newland.wstdd.activity.WebViewActivity;

class ConfirmClickListener2 implements View.OnClickListener {
    final IdentifyCardInfoActivity activity;

    ConfirmClickListener2(IdentifyCardInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int frontW = this.activity.frontLayout.getMeasuredWidth();
        int frontH = this.activity.frontLayout.getMeasuredHeight();
        // A layout that has not been measured has zero size, and Bitmap.createBitmap rejects zero
        // dimensions. In that case this side's static field is left as it was.
        if (frontW > 0 && frontH > 0) {
            WebViewActivity.idcard_front_img = Bitmap.createBitmap(frontW, frontH, Bitmap.Config.ARGB_8888);
            this.activity.frontLayout.draw(new Canvas(WebViewActivity.idcard_front_img));
        }
        int backW = this.activity.backLayout.getMeasuredWidth();
        int backH = this.activity.backLayout.getMeasuredHeight();
        if (backW > 0 && backH > 0) {
            WebViewActivity.idcard_back_img = Bitmap.createBitmap(backW, backH, Bitmap.Config.ARGB_8888);
            this.activity.backLayout.draw(new Canvas(WebViewActivity.idcard_back_img));
        }
        this.activity.prepareLocalPhoto();
        Intent intent = new Intent();
        intent.putExtra("idcInfo", this.activity.idcInfo);
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }
}
