/*
 * Stand-in for androidx.multidex, not the real library: a plain Application (no secondary dex
 * files to install on the JVM).
 */
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
