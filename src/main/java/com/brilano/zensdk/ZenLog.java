/*
 * Writes messages to Logcat at info level under the caller's tag.
 */
package com.brilano.zensdk;

import android.util.Log;

public class ZenLog {
    public static void print(String tag, String msg) {
        Log.i(tag, msg);
    }
}
