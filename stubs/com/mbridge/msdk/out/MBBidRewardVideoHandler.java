/*
 * Stand-in for Mintegral's bidding rewarded video handler: it keeps its listener.
 */
package com.mbridge.msdk.out;

import android.content.Context;

public class MBBidRewardVideoHandler {
    private RewardVideoListener listener;
    private boolean rewardPlus = false;

    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void setRewardPlus(boolean rewardPlus) {
        this.rewardPlus = rewardPlus;
    }
}
