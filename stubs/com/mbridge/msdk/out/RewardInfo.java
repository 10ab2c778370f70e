/*
 * Stand-in for Mintegral's reward info, given on close.
 */
package com.mbridge.msdk.out;

public class RewardInfo {
    private final boolean isCompleteView;

    public RewardInfo(boolean isCompleteView) {
        this.isCompleteView = isCompleteView;
    }

    @Override
    public String toString() {
        return "RewardInfo{isCompleteView=" + isCompleteView + "}";
    }
}
