// Stand-in for the Facebook Android SDK, not the real SDK: opens a game-request screen for result (request code 0xFB03); RESULT_OK gives a request id and the recipients.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Opens a fixed intent instead of the real request dialog, so no friend picker is shown.
 */
public class GameRequestDialog {
    static final int REQUEST_CODE = 0xFB03;

    public static final class Result {
        private final String requestId;
        private final List<String> requestRecipients;

        private Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }

    private final Activity activity;
    private List<String> shownRecipients = Collections.emptyList();

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        // A successful result carries a random request id and the preset recipients, not ones the
        // user picked.
        callbackManager.registerCallback(REQUEST_CODE, callback, () -> new Result(
                String.valueOf(ThreadLocalRandom.current().nextLong(100000000000000L, 1000000000000000L)),
                shownRecipients));
    }

    public void show(GameRequestContent content) {
        shownRecipients = content.getRecipients();
        activity.startActivityForResult(new Intent("com.facebook.stub.GAME_REQUEST"), REQUEST_CODE);
    }
}
