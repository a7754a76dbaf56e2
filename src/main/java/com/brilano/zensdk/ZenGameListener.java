/*
 * Callback pair that ZenSDK uses to hand Runnables to the game's GL thread or its Java thread.
 */
package com.brilano.zensdk;

public interface ZenGameListener {
    void runOnGLThread(Runnable r);
    void runOnJavaThread(Runnable r);
}
