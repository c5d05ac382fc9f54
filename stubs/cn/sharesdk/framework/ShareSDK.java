// Stand-in for ShareSDK (not served): nothing to initialize without the vendor's service.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }
}
