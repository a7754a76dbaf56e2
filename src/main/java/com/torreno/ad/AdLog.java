/*
 * Sends every ad log message to Bugly, and to Android logcat at info level only while the static
 * flag is on.
 */
package com.torreno.ad;

import android.util.Log;

import com.tencent.bugly.crashreport.BuglyLog;

public class AdLog {
    /**
     * A single process-wide switch, off by default.
     */
    private static boolean SHOW_LOG = false;

    public static void print(String TAG, String message) {
        if (SHOW_LOG) {
            Log.i(TAG, message);
        }
        // 集成bugly log
        BuglyLog.d("", message);
    }

    public static void enableShowLog() {
        SHOW_LOG = true;
    }

    /**
     * 
     * @Description 关闭log打印
     */
    public static void disableShowLog() {
        SHOW_LOG = false;
    }

}
