// Stand-in for the Facebook Android SDK, not the real SDK: the signed-in user's token, kept in SharedPreferences "com.facebook.standin".
// Keys of that file: "access_token" (token string), "permissions" (comma-joined), "user_id" and
// "user_name" (this install's Facebook user, created once), "deferred_app_link" (see AppLinkData).
package com.facebook;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

public final class AccessToken {
    static final String PREFS = "com.facebook.standin";

    private final String token;
    private final Set<String> permissions;

    public AccessToken(String token, Collection<String> permissions) {
        this.token = token;
        this.permissions = Collections.unmodifiableSet(new LinkedHashSet<>(permissions));
    }

    public static AccessToken getCurrentAccessToken() {
        SharedPreferences prefs = prefs();
        String token = prefs == null ? null : prefs.getString("access_token", null);
        if (token == null) {
            return null;
        }
        Set<String> permissions = new LinkedHashSet<>();
        for (String p : prefs.getString("permissions", "").split(",")) {
            if (!p.isEmpty()) {
                permissions.add(p);
            }
        }
        return new AccessToken(token, permissions);
    }

    /** Stores token as the current one (for this install's user id); null signs out. */
    public static void setCurrentAccessToken(AccessToken token) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        if (token == null) {
            prefs.edit().remove("access_token").remove("permissions").apply();
            return;
        }
        userId(prefs);
        prefs.edit()
                .putString("access_token", token.token)
                .putString("permissions", String.join(",", token.permissions))
                .apply();
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public String getToken() {
        return token;
    }

    static SharedPreferences prefs() {
        Application app = ActivityThread.currentApplication();
        return app == null ? null : app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** This install's Facebook user id: created once, then kept. */
    static String userId(SharedPreferences prefs) {
        String id = prefs.getString("user_id", null);
        if (id == null) {
            id = String.valueOf(ThreadLocalRandom.current().nextLong(100000000000000L, 1000000000000000L));
            prefs.edit().putString("user_id", id).apply();
        }
        return id;
    }

    /** This install's Facebook user name: created once from the user id, then kept. */
    static String userName(SharedPreferences prefs) {
        String name = prefs.getString("user_name", null);
        if (name == null) {
            String id = userId(prefs);
            name = "Player " + id.substring(id.length() - 4);
            prefs.edit().putString("user_name", name).apply();
        }
        return name;
    }
}
