/*
 * Stand-in for AdMob's app-open ad. Loads fail (no fill) unless a test's own call sets fill;
 * show reports shown, or a failed show when a test sets failShow; dismiss() is the user closing
 * the ad. Callbacks are posted to the main looper.
 */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd {
    private static final String TAG = "AdMob";
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;
    public static final int ERROR_CODE_NO_FILL = 3;

    public static boolean fill = false;
    public static boolean failShow = false;
    private static AppOpenAd showing = null;

    private final String adUnitId;
    private FullScreenContentCallback callback;

    private AppOpenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void load(Context context, final String adUnitId, AdRequest request, int orientation,
                            final AppOpenAdLoadCallback loadCallback) {
        Log.i(TAG, "load " + adUnitId);
        if (fill) {
            post(() -> loadCallback.onAdLoaded(new AppOpenAd(adUnitId)));
        } else {
            post(() -> loadCallback.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, "No fill.")));
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        Log.i(TAG, "show " + adUnitId);
        final FullScreenContentCallback shown = callback;
        if (failShow) {
            post(() -> shown.onAdFailedToShowFullScreenContent(new AdError(0, "The ad failed to show.")));
        } else {
            showing = this;
            post(shown::onAdShowedFullScreenContent);
        }
    }

    /** A test's own call: the user closes the ad on screen. */
    public static void dismiss() {
        final FullScreenContentCallback shown = showing.callback;
        showing = null;
        post(shown::onAdDismissedFullScreenContent);
    }
}
