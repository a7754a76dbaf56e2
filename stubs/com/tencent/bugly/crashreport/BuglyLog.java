/*
 * Stand-in for Tencent Bugly's crash-report log, not the real SDK: writes the line to Logcat
 * (nothing is kept for a crash report).
 */
package com.tencent.bugly.crashreport;

import android.util.Log;

public class BuglyLog {

    public static void d(String tag, String msg) {
        Log.d(tag == null || tag.isEmpty() ? "BuglyLog" : tag, String.valueOf(msg));
    }
}
