/*
 * Stand-in for the ironSource ad SDK (not served by any reachable registry). It keeps the
 * impression listeners; a test's own call delivers an impression to them, as the network does
 * when an ad shows.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;

import java.util.ArrayList;
import java.util.List;

public class IronSource {
    private static final String TAG = "IronSource";
    private static final List<ImpressionDataListener> listeners = new ArrayList<>();

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        listeners.add(listener);
    }

    public static void setAdaptersDebug(boolean enabled) {
        Log.i(TAG, "setAdaptersDebug " + enabled);
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity.getLocalClassName());
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause " + activity.getLocalClassName());
    }

    /** A test's own call: an ad shows and its impression reaches every listener. */
    public static void impression(final ImpressionData data) {
        for (final ImpressionDataListener listener : new ArrayList<>(listeners)) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onImpressionSuccess(data));
        }
    }
}
