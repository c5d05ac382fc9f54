/*
 * Full-screen activity that shows the ID card image from IdCardReader.imageBytes and closes on a
 * tap or the back key. The decoded bitmap is kept in the static previewBitmap, which
 * RecognizeThread later saves to disk.
 */
package com.newland.wstdd.ocr;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.newland.distribution2.R;
import com.newland.wstdd.activity.MyBaseActivity;

import java.io.ByteArrayInputStream;

public class EIdPic extends MyBaseActivity
{
  private ImageView idPicView;

  /**
   * Reset to null on every create and set only when the intent has no extras.
   */
  public static Bitmap previewBitmap = null;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(1);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.eidpic);
    idPicView = ((ImageView)this.findViewById(R.id.IDPIC));
    previewBitmap = null;

    Intent intent = getIntent();
    Toast.makeText(this, "<<<任意点击屏幕返回>>>", 0).show();

    if(intent != null) {
      Bundle extras = intent.getExtras();
      if(extras == null) {
        ByteArrayInputStream stream = new ByteArrayInputStream(IdCardReader.imageBytes);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTempStorage = new byte[100*1024];
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        // Sample size 4 quarters each side: a 1600x1200 image decodes to 400x300, a sixteenth of
        // the pixels, at two bytes each with RGB_565.
        options.inSampleSize = 4;
        options.inInputShareable = true;
        EIdPic.previewBitmap = BitmapFactory.decodeStream(
                stream, null, options);
        idPicView.setImageBitmap(EIdPic.previewBitmap);
      }
      else {
        // The "SIDE" value is read but not used, and no image is shown on this branch.
        extras.getString("SIDE");
      }
    }
    idPicView.setOnClickListener(new CloseOnClickListener(this));
    return;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event){
    if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
      finish();
    }
    return true;
  }
}
