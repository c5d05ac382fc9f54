/*
 * Reads a string resource through the given context; a null resId fails when it is unboxed.
 */
package com.base.utils.app.helper;

import android.content.Context;

public class ResourceUtils {

	public static String getString(Context context, Integer resId) {
		return context.getString(resId);
	}
}
