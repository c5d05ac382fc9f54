/*
 * Writes a bitmap as quality-100 JPEG to picDir plus the given relative name, creating the parent
 * directory first; errors are printed and not rethrown, and RecognizeThread checks afterwards
 * whether the file exists.
 */
package com.newland.wstdd.ocr;

import android.graphics.Bitmap;

import com.base.utils.dialog.storage.StoragePaths;
import com.base.utils.file.FileUtils;

import java.io.FileOutputStream;

public class ImageSaver
{

  public static String picDir = StoragePaths.getBasePath();

  public static void saveBitmap(Bitmap bmp, String name) {
    FileUtils.ensureParentDir(picDir + name);
    try {
      FileOutputStream fos = new FileOutputStream(picDir + name);
      if (fos != null)
      {
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.flush();
        fos.close();
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
