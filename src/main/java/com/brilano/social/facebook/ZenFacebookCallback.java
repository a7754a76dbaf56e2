/*
 * Reports Facebook login, graph request and share outcomes to native code. Each public method logs
 * the result, then posts a Runnable to the GL thread through the manager. That Runnable calls the
 * matching native method with the pointer from ZenSocialSDKFacebook.getNativePtr. The pointer is
 * read when the Runnable runs, not when the result arrives. The int constants below are the values
 * passed as retCode.
 */
package com.brilano.social.facebook;

import android.util.Log;

import com.brilano.social.ZenSocialManager;

public class ZenFacebookCallback {
    /**
     * Graph and share codes both use 0 to 3 for success, fail, cancel and timeout. In the action
     * codes, 3 means logout succeeded instead.
     */
    public static final int GRAPH_RESULT_SUCCESS = 0;
    public static final int GRAPH_RESULT_FAIL = 1;
    public static final int GRAPH_RESULT_CANCEL = 2;
    public static final int GRAPH_RESULT_TIMEOUT = 3;

    public static final int SHARE_RESULT_SUCCESS = 0;
    public static final int SHARE_RESULT_FAIL = 1;
    public static final int SHARE_RESULT_CANCEL = 2;
    public static final int SHARE_RESULT_TIMEOUT = 3;

    public static final int ACTION_RET_LOGIN_SUCCEED = 0;
    public static final int ACTION_RET_LOGIN_FAILED = 1;
    public static final int ACTION_RET_LOGIN_CANCELED = 2;
    public static final int ACTION_RET_LOGOUT_SUCCEED = 3;

    private static String TAG = ZenFacebookCallback.class.getSimpleName();

    /**
     * Implemented in native code and called only from the Runnables posted by the public methods
     * below.
     */
    private static native void nativeOnActionResult(long nativePtr, int retCode, String msg);
    private static native void nativeOnGraphResult(long nativePtr, int retCode, String msg, int cbId);
    private static native void nativeOnShareResult(long nativePtr, int retCode, String msg);

    public static void onActionResult(final int retCode, final String msg) {
        Log.d(TAG, "onActionResult: retCode: " + retCode + ",msg:" + msg);
        ZenSocialManager.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                ZenFacebookCallback.nativeOnActionResult(ZenSocialSDKFacebook.getNativePtr(), retCode, msg);
            }
        });
    }

    /**
     * cbId is passed through unchanged to the native graph callback along with the code and
     * message.
     */
    public static void onGraphResult(final int retCode, final String msg, final int cbId) {
        Log.d(TAG, "onGraphResult: retCode: " + retCode + ",msg:" + msg + ",cbId:" + cbId);
        ZenSocialManager.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                ZenFacebookCallback.nativeOnGraphResult(ZenSocialSDKFacebook.getNativePtr(), retCode, msg, cbId);
            }
        });
    }

    public static void onShareResult(final int retCode, final String msg) {
        Log.d(TAG, "onShareResult: retCode: " + retCode + ",msg:" + msg);
        ZenSocialManager.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                ZenFacebookCallback.nativeOnShareResult(ZenSocialSDKFacebook.getNativePtr(), retCode, msg);
            }
        });
    }
}
