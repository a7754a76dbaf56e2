// Stand-in for the Facebook Android SDK, not the real SDK: receives the outcome of a login, share or game-request dialog.
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
