// Stand-in for the Facebook Android SDK, not the real SDK: opens a login screen for result (request code 0xFB01) and signs in on RESULT_OK.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

public class LoginManager {
    static final int REQUEST_CODE = 0xFB01;

    private static LoginManager instance;

    private List<String> requestedPermissions = new ArrayList<>();

    private LoginManager() { }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** On RESULT_OK: a new current token with the last requested permissions, then onSuccess. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, callback, () -> {
            AccessToken token = new AccessToken(UUID.randomUUID().toString().replace("-", ""),
                    requestedPermissions);
            requestedPermissions = new ArrayList<>();
            AccessToken.setCurrentAccessToken(token);
            return new LoginResult(token);
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        startLogin(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        startLogin(activity, permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void startLogin(Activity activity, Collection<String> permissions) {
        requestedPermissions = new ArrayList<>(permissions);
        activity.startActivityForResult(new Intent("com.facebook.stub.LOGIN"), REQUEST_CODE);
    }
}
