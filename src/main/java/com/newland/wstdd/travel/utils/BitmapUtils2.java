/*
 * Decodes an image file into a Bitmap shrunk toward a target size, using a chosen pixel format.
 * decodeSampledBitmap first reads only the image bounds and passes them to calculateSampleSize,
 * which picks a whole-number sample factor. It then decodes the file for real and, on
 * OutOfMemoryError, calls itself again with half the target size.
 */
package com.newland.wstdd.travel.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.lang.ref.SoftReference;

public class BitmapUtils2 {

  /**
   * Expects options whose outWidth and outHeight were filled by a bounds-only decode. Example: a
   * 300x400 image with a 100x100 request gives totalPixels 120000 and a cap of 10000. The loop
   * stops at 4 because 120000/16 = 7500, so lastInc = 4 and the candidate is 5. Since
   * |24000−10000| = 14000 is below |30000−10000| = 20000, the method returns 5. An image already
   * within the request gives 1.
   */
  public static int calculateSampleSize(BitmapFactory.Options options, 
    int reqWidth, int reqHeight) {
    int inSampleSize = 1;
    int height = options.outHeight;
    int width = options.outWidth;

    long totalPixels = height * width;

    long totalReqPixelsCap = reqHeight * reqWidth;
    int lastInc;
    if ((height > reqHeight) || (width > reqWidth)) {
      while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
        inSampleSize++;
      }
      lastInc = inSampleSize;
      inSampleSize++;
    } else {
      lastInc = 1;
    }

    // Pick whichever sample size gives a pixel count closer to the requested one
    return Math.abs(totalPixels / inSampleSize - totalReqPixelsCap) >= 
      Math.abs(totalPixels / lastInc - totalReqPixelsCap) ? lastInc : inSampleSize;
  }

  public static Bitmap decodeSampledBitmap(String pathName, int viewWidth, 
    int viewHeight, int config) {
    Bitmap bm = null;
    if ((pathName == null) || (pathName.equals(""))) {
      return null;
    }
    try {
      BitmapFactory.Options opts = new BitmapFactory.Options();

      opts.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(pathName, opts);
      opts.inJustDecodeBounds = false;
      opts.inTempStorage = new byte[1048576];

      switch (config) {
      case 0:
        opts.inPreferredConfig = Bitmap.Config.ALPHA_8;
        break;
      case 1:
        opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
        break;
      case 2:
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        break;
      case 3:
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        break;
      default:
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
      }

      opts.inPurgeable = true;

      opts.inSampleSize = calculateSampleSize(opts, viewWidth, viewHeight);
      opts.inInputShareable = true;
      Bitmap bitmap = BitmapFactory.decodeFile(pathName, opts);
      SoftReference softRef = new SoftReference(bitmap);
      bm = (Bitmap)softRef.get();
    } catch (OutOfMemoryError e) {
      Log.v("BitMap OOM", viewWidth + "*" + viewHeight);
      // The retry halves both target dimensions, for example 800x600 to 400x300, and switches to
      // config 0 (ALPHA_8); each further OutOfMemoryError recurses again.
      bm = decodeSampledBitmap(pathName, viewWidth / 2, viewHeight / 2, 0);
    }

    return bm;
  }
}
