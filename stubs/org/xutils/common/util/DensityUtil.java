// Stand-in for xUtils3's DensityUtil (not served): dp to pixels with the screen's density.
package org.xutils.common.util;

import android.content.res.Resources;

public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dip2px(float dpValue) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
