/*
 * Stand-in for Mintegral's bidding interstitial video handler: a load from a bid token succeeds
 * and makes the ad ready; showing it reports show, then the user's close. Callbacks are posted to
 * the main looper.
 */
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public class MBBidInterstitialVideoHandler {
    private static final String TAG = "MBridge";
    private final MBridgeIds ids;
    private InterstitialVideoListener listener;
    private boolean ready = false;

    public MBBidInterstitialVideoHandler(Context context, String placementId, String unitId) {
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void loadFromBid(String token) {
        Log.i(TAG, "loadFromBid " + ids + " token=" + token);
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onLoadSuccess(ids);
            ready = true;
            listener.onVideoLoadSuccess(ids);
        });
    }

    public boolean isBidReady() {
        return ready;
    }

    public void showFromBid() {
        Log.i(TAG, "showFromBid " + ids);
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdShow(ids);
            listener.onAdClose(ids, new RewardInfo(true));
        });
    }
}
