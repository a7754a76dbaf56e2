// Stand-in for AppLovin MAX SDK, not the real SDK: the load/show state of one fullscreen ad unit, shared by the interstitial and rewarded ads.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

final class FullscreenAd implements MaxAd {
    static final String TAG = "AppLovinSdk";
    static final int NO_NETWORK = -1009;
    static final int AD_NOT_READY = -24;

    private final String unitId;
    private final MaxAdFormat format;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Activity activity;
    private MaxAdListener listener;
    private boolean loading;
    private boolean ready;

    FullscreenAd(String unitId, MaxAdFormat format, Activity activity) {
        this.unitId = unitId;
        this.format = format;
        this.activity = activity;
    }

    @Override
    public String getAdUnitId() {
        return unitId;
    }

    @Override
    public MaxAdFormat getFormat() {
        return format;
    }

    void setActivity(Activity activity) {
        this.activity = activity;
    }

    void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    boolean isReady() {
        return ready;
    }

    /**
     * Loads nothing: after one main-looper turn it reports loaded whenever the device has a
     * network connection, otherwise a no-network failure, unlike the SDK, which fetches an ad from
     * its networks.
     */
    void loadAd() {
        if (loading) {
            return;
        }
        loading = true;
        Log.i(TAG, "loadAd " + format + " unitId=" + unitId);
        main.post(() -> {
            loading = false;
            if (isConnected()) {
                ready = true;
                MaxAdListener l = listener;
                if (l != null) {
                    l.onAdLoaded(this);
                }
            } else {
                MaxAdListener l = listener;
                if (l != null) {
                    l.onAdLoadFailed(unitId, new Error(NO_NETWORK, "No network connection"));
                }
            }
        });
    }

    /**
     * Displays no ad: the callbacks are just posted in order, displayed, then for rewarded ads
     * started, completed and a fixed reward of 1 "coins", then hidden, without waiting for the
     * user.
     */
    void showAd() {
        Log.i(TAG, "showAd " + format + " unitId=" + unitId + " ready=" + ready);
        if (!ready) {
            main.post(() -> {
                MaxAdListener l = listener;
                if (l != null) {
                    l.onAdDisplayFailed(this, new Error(AD_NOT_READY, "Ad is not ready to be shown"));
                }
            });
            return;
        }
        ready = false;
        main.post(() -> {
            if (listener != null) {
                listener.onAdDisplayed(this);
            }
        });
        if (format == MaxAdFormat.REWARDED) {
            MaxReward reward = new Reward("coins", 1);
            main.post(() -> {
                if (listener instanceof MaxRewardedAdListener) {
                    ((MaxRewardedAdListener) listener).onRewardedVideoStarted(this);
                }
            });
            main.post(() -> {
                if (listener instanceof MaxRewardedAdListener) {
                    ((MaxRewardedAdListener) listener).onRewardedVideoCompleted(this);
                }
            });
            main.post(() -> {
                if (listener instanceof MaxRewardedAdListener) {
                    ((MaxRewardedAdListener) listener).onUserRewarded(this, reward);
                }
            });
        }
        main.post(() -> {
            if (listener != null) {
                listener.onAdHidden(this);
            }
        });
    }

    private boolean isConnected() {
        Activity a = activity;
        if (a == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public String toString() {
        return "MaxAd{unitId=" + unitId + ", format=" + format + "}";
    }

    private static final class Error implements MaxError {
        private final int code;
        private final String message;

        Error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return "MaxError{code=" + code + ", message=" + message + "}";
        }
    }

    private static final class Reward implements MaxReward {
        private final String label;
        private final int amount;

        Reward(String label, int amount) {
            this.label = label;
            this.amount = amount;
        }

        @Override
        public String toString() {
            return "MaxReward{label=" + label + ", amount=" + amount + "}";
        }
    }
}
