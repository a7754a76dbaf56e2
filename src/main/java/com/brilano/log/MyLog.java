/*
 * Wraps android.util.Log so that info, verbose, debug, warning and error messages are written only
 * after debugging is switched on through one static flag shared by the whole process.
 */
package com.brilano.log;

import android.util.Log;

public class MyLog {
        /**
         * Defaults to false, so nothing is logged until setDebuggable(true) is called.
         */
        static boolean sDebuggable;

        public static boolean Debuggable() {
            return sDebuggable;
        }

        public static void setDebuggable(boolean debuggable) {
            // This line is written whatever the flag's value, so each switch is recorded.
            Log.i("DebugInfo", debuggable + "");
            sDebuggable = debuggable;
        }

        public static void i(String tag, String msg) {
            if (sDebuggable) Log.i(tag, msg);
        }
        
        public static void v(String tag, String msg) {
            if (sDebuggable) Log.v(tag, msg);
        }

        public static void d(String tag, String msg) {
            if (sDebuggable) Log.d(tag, msg);
        }

        public static void w(String tag, String msg) {
            if (sDebuggable) Log.w(tag, msg);
        }

        public static void e(String tag, String msg) {
            if (sDebuggable) Log.e(tag, msg);
        }

        public static void e(String tag, String msg, Exception e) {
            if (sDebuggable) Log.e(tag, msg, e);
        }
    }
