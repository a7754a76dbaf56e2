// Stand-in for the Facebook Android SDK, not the real SDK: answers GET "me" for the signed-in user; every other request gets an error response.
package com.facebook;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers only GET "me" for the stored current token, from SharedPreferences and without any
 * network call; every other request gets an error response.
 */
public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;

    /**
     * The parameters Bundle is ignored, so field selections have no effect on the answer.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
            Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET,
                response -> callback.onCompleted(response.getJSONObject(), response));
    }

    /** Answers on the main looper. */
    public void executeAsync() {
        // The response is built on the calling thread before anything is posted, so only the
        // callback is deferred.
        final GraphResponse response = answer();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
        }
    }

    private GraphResponse answer() {
        SharedPreferences prefs = AccessToken.prefs();
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (accessToken == null || current == null || !current.getToken().equals(accessToken.getToken())) {
            return error(190, "An active access token must be used to query this endpoint.");
        }
        String path = graphPath == null ? "" : graphPath;
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        // Any path but "me" fails with error 100, while the real Graph API serves many endpoints.
        if (!path.equals("me")) {
            return error(100, "Unknown path components: /" + path);
        }
        if (httpMethod != HttpMethod.GET) {
            return error(100, "Unsupported " + httpMethod + " request on /me.");
        }
        try {
            JSONObject me = new JSONObject();
            me.put("id", AccessToken.userId(prefs));
            me.put("name", AccessToken.userName(prefs));
            return new GraphResponse(me, null);
        } catch (JSONException e) {
            return error(1, e.getMessage());
        }
    }

    private static GraphResponse error(int code, String message) {
        return new GraphResponse(null, new FacebookRequestError(code, message));
    }
}
