/*
 * Part of the TalkingData replacement: charges and rewards. A charge request stays pending until
 * its success is reported with the same orderId.
 */
package com.tendcloud.tenddata;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class TDGAVirtualCurrency {
    private static final Map<String, String> pending = new HashMap<>();

    public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
                                       double virtualCurrencyAmount, String paymentType) {
        String request = "iapId=" + iapId + " currencyAmount=" + currencyAmount + " currencyType=" + currencyType
                + " virtualCurrencyAmount=" + virtualCurrencyAmount + " paymentType=" + paymentType;
        // The request is only kept in memory and logged, while TalkingData's SDK sends charge
        // events to its service.
        pending.put(orderId, request);
        Log.i(TalkingDataGA.TAG, "onChargeRequest orderId=" + orderId + " " + request);
    }

    public static void onChargeSuccess(String orderId) {
        String request = pending.remove(orderId);
        Log.i(TalkingDataGA.TAG, "onChargeSuccess orderId=" + orderId + " "
                + (request == null ? "no pending request" : request));
    }

    public static void onReward(double currencyAmount, String reason) {
        Log.i(TalkingDataGA.TAG, "onReward currencyAmount=" + currencyAmount + " reason=" + reason);
    }
}
