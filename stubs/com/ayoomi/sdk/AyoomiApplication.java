/*
 * Stand-in for the Ayoomi ad and billing SDK (not served by any reachable registry). It answers
 * as a network with no fill and no purchase; a test's own call sets the public fields below, or
 * closes the offerwall, to get the other outcomes. Callbacks are posted to the main looper.
 */
package com.ayoomi.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ayoomi.sdk.adapter.AdapterMAX;

import java.util.UUID;

public class AyoomiApplication {
    private static final String TAG = "Ayoomi";
    public static final int ERROR_UNPAID = 1;

    public static AdapterMAX max = new AdapterMAX();
    public static AyoomiData data = new AyoomiData();   // what init answers
    public static boolean rewardReady = false;          // a rewarded ad has loaded
    public static boolean interstitialReady = false;    // an interstitial ad has loaded
    public static double reward = 1;                    // what a watched rewarded ad gives
    public static Order purchase = null;                // the one paid purchase
    public static int offerwallCredits = 0;             // credits the offerwall owes

    private static OnOfferwallCallback offerwall = null;

    public enum EventValue { CLICK, ENTER, PASS, FAIL }

    public enum OfferwallType { TAPJOY }

    public interface PayCallback {
        void onPayed(String orderCode, String productId);

        void onError(int code, String msg);
    }

    public interface OnRewardListener {
        void onReward(double reward);
    }

    public interface OnInterstitialListener {
        void onClosed();
    }

    public interface OnOfferwallCallback {
        void onClosed();
    }

    public interface OnGetOfferwallCallback {
        void onCredited(int credits);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void onAyoomiInit(final OnAyoomiInitedListener listener) {
        Log.i(TAG, "onAyoomiInit");
        post(() -> listener.onAyoomiInited(data));
    }

    public static boolean RewardAdIsReady() {
        return rewardReady;
    }

    public static boolean InterstitialIsReady() {
        return interstitialReady;
    }

    public static void ShowRewardVideoAd(Activity activity, final OnRewardListener listener) {
        Log.i(TAG, "ShowRewardVideoAd ready=" + rewardReady);
        if (!rewardReady) {
            return;
        }
        rewardReady = false;
        final double given = reward;
        post(() -> listener.onReward(given));
    }

    public static void ShowInterstitialAd(Activity activity, final OnInterstitialListener listener) {
        Log.i(TAG, "ShowInterstitialAd ready=" + interstitialReady);
        if (!interstitialReady) {
            return;
        }
        interstitialReady = false;
        post(listener::onClosed);
    }

    public static void CreateBanner(int width, int height, boolean isBottom, int margin, int left) {
        Log.i(TAG, "CreateBanner width=" + width + " height=" + height + " isBottom=" + isBottom
                + " margin=" + margin + " left=" + left);
    }

    public static void ClearBanner() {
        Log.i(TAG, "ClearBanner");
    }

    public static void ShowOpenAd(Activity activity) {
        Log.i(TAG, "ShowOpenAd");
    }

    public static void LevelEvent(String name, EventValue value) {
        Log.i(TAG, "LevelEvent " + name + " " + value);
    }

    public static void CustomEvent(String key, String value) {
        Log.i(TAG, "CustomEvent " + key + "=" + value);
    }

    public static void AdEvent(String name, String format, String network, String placement, String adUnit,
                               String creative, EventValue value, double revenue) {
        Log.i(TAG, "AdEvent " + name + " " + format + " " + network + " " + adUnit + " " + value);
    }

    public static void GGAppReview() {
        Log.i(TAG, "GGAppReview");
    }

    public static String getRandomIdByUUId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static void Pay(final Order order, final PayCallback callback) {
        Log.i(TAG, "Pay " + order.productId + " " + order.devOrderCode);
        if (purchase != null && purchase.productId.equals(order.productId)) {
            post(() -> callback.onPayed(order.devOrderCode, order.productId));
        } else {
            post(() -> callback.onError(ERROR_UNPAID, "unpaid"));
        }
    }

    public static void QueryAllPurchases(final PayCallback callback) {
        Log.i(TAG, "QueryAllPurchases");
        final Order paid = purchase;
        if (paid != null) {
            post(() -> callback.onPayed(paid.devOrderCode, paid.productId));
        }
    }

    public static void ShowOfferwall(OfferwallType type, OnOfferwallCallback callback) {
        Log.i(TAG, "ShowOfferwall " + type);
        offerwall = callback;
    }

    /** A test's own call: the user closes the offerwall that is shown. */
    public static void closeOfferwall() {
        final OnOfferwallCallback callback = offerwall;
        offerwall = null;
        post(callback::onClosed);
    }

    public static void GetOfferwall(OfferwallType type, final OnGetOfferwallCallback callback) {
        Log.i(TAG, "GetOfferwall " + type);
        final int credits = offerwallCredits;
        offerwallCredits = 0;
        if (credits > 0) {
            post(() -> callback.onCredited(credits));
        }
    }

    public static String get_meta_data(Context context, String key) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(key);
        } catch (Exception e) {
            return null;
        }
    }
}
