/*
 * Converts dp to pixels, rounding to the nearest pixel: 10 dp at density 2.625 gives 26.75, which
 * becomes 26.
 */
package com.ralvavio.utils;

import android.content.Context;

public class DensityUtils {

    /**
     * dp 转 px，四舍五入到整像素
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
