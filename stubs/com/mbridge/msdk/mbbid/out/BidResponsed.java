/*
 * Stand-in for Mintegral's bid response; the win and loss notices are logged.
 */
package com.mbridge.msdk.mbbid.out;

import android.content.Context;
import android.util.Log;

public class BidResponsed {
    private static final String TAG = "MBridge";
    private final String price;
    private final String bidToken;

    BidResponsed(String price, String bidToken) {
        this.price = price;
        this.bidToken = bidToken;
    }

    public String getPrice() {
        return price;
    }

    public String getBidToken() {
        return bidToken;
    }

    /**
     * Both notices only log here, while Mintegral's SDK reports them to its server.
     */
    public void sendWinNotice(Context context) {
        Log.i(TAG, "sendWinNotice price=" + price + " token=" + bidToken);
    }

    public void sendLossNotice(Context context, BidLossCode code) {
        Log.i(TAG, "sendLossNotice price=" + price + " " + code);
    }
}
