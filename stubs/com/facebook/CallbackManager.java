// Stand-in for the Facebook Android SDK, not the real SDK: routes an activity result to the dialog callback registered for its request code.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.IntConsumer;
import java.util.function.Supplier;

public final class CallbackManager {
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final Map<Integer, IntConsumer> handlers = new HashMap<>();

    private CallbackManager() { }

    /**
     * Used by the stand-in's dialogs (other packages), not by the project: RESULT_OK for
     * requestCode calls onSuccess with what successResult builds, any other code calls onCancel.
     */
    public <T> void registerCallback(int requestCode, final FacebookCallback<T> callback,
            final Supplier<T> successResult) {
        handlers.put(requestCode, resultCode -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(successResult.get());
            } else {
                callback.onCancel();
            }
        });
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        IntConsumer handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.accept(resultCode);
        return true;
    }
}
