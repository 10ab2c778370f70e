/*
 * Part of the TalkingData replacement: items bought and used.
 */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAItem {

    /**
     * These only log, while TalkingData sends such events to its service.
     */
    public static void onPurchase(String item, int itemNumber, double priceInVirtualCurrency) {
        Log.i(TalkingDataGA.TAG, "onPurchase item=" + item + " itemNumber=" + itemNumber
                + " priceInVirtualCurrency=" + priceInVirtualCurrency);
    }

    public static void onUse(String item, int itemNumber) {
        Log.i(TalkingDataGA.TAG, "onUse item=" + item + " itemNumber=" + itemNumber);
    }
}
