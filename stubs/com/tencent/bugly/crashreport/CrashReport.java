// Stand-in for Tencent Bugly's CrashReport (not served): there is no crash server here, so the
// user data is only kept in memory for the running app.
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CrashReport {
    private static final Map<String, String> USER_DATA = new ConcurrentHashMap<String, String>();

    public static void putUserData(Context context, String key, String value) {
        if (key != null && value != null)
            USER_DATA.put(key, value);
    }
}
