/*
 * Shrinks a bitmap by JPEG re-encoding until it fits maxSize kilobytes, and returns a newly
 * decoded Bitmap.
 */
package com.newland.wstdd.travel.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    public static Bitmap compressToMaxSize(Bitmap image, int maxSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        int options = 100;
        // The first check uses the quality-50 bytes. Retries then go 90, 80 and on down to 0,
        // stopping once the size, e.g. 180 KB with maxSize 200, is at or under the limit.
        while (baos.toByteArray().length / 1024 > maxSize && options > 0) {
            baos.reset();
            options -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }
}
