package com.brilano.log;

import android.util.Log;

public class MyLog {
        static boolean sDebuggable;

        public static boolean Debuggable() {
            return sDebuggable;
        }

        public static void setDebuggable(boolean debuggable) {
            Log.i("DebugInfo", debuggable + "");
            sDebuggable = debuggable;
        }

        public static void i(String tag, String string) {
            if (sDebuggable) Log.i(tag, string);
        }
        
        public static void v(String tag, String string) {
            if (sDebuggable) Log.v(tag, string);
        }

        public static void d(String tag, String string) {
            if (sDebuggable) Log.d(tag, string);
        }

        public static void w(String tag, String string) {
            if (sDebuggable) Log.w(tag, string);
        }

        public static void e(String tag, String string) {
            if (sDebuggable) Log.e(tag, string);
        }

        public static void e(String tag, String string, Exception e) {
            if (sDebuggable) Log.e(tag, string, e);
        }
    }
