/*
 * Stand-in for Mintegral's bid manager. With no bidder (the default) a bid fails; a test's own
 * call sets the price that bidders answer. The answer is posted to the main looper.
 */
package com.mbridge.msdk.mbbid.out;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class BidManager {
    private static final String TAG = "MBridge";
    public static String price = null;

    private final String unitId;
    private BidListennning listener;

    public BidManager(String placementId, String unitId) {
        this.unitId = unitId;
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    public void bid() {
        Log.i(TAG, "bid " + unitId);
        final String answer = price;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (answer == null) {
                listener.onFailed("no bid for " + unitId);
            } else {
                listener.onSuccessed(new BidResponsed(answer, UUID.randomUUID().toString()));
            }
        });
    }
}
