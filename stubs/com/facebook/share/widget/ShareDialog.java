// Stand-in for the Facebook Android SDK, not the real SDK: opens a share screen for result (request code 0xFB02); RESULT_OK gives a post id.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

import java.util.concurrent.ThreadLocalRandom;

public class ShareDialog {
    static final int REQUEST_CODE = 0xFB02;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Answers from the content type alone and does not check the device for an app that can share.
     */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return contentType == ShareLinkContent.class || contentType == SharePhotoContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, callback, () -> new Sharer.Result(
                String.valueOf(ThreadLocalRandom.current().nextLong(100000000000000L, 1000000000000000L))));
    }

    /**
     * The content is ignored; only the fixed intent is started.
     */
    public void show(ShareContent content) {
        activity.startActivityForResult(new Intent("com.facebook.stub.SHARE"), REQUEST_CODE);
    }
}
