/*
 * Small working replacement for TalkingData's game analytics SDK (not served by any reachable
 * registry, and its server can't be had): each call records its values in the log under the tag
 * "TalkingData" instead of sending them.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class TalkingDataGA {
    static final String TAG = "TalkingData";
    private static Context context = null;
    private static String appId = null;
    private static String channelId = null;

    public static void init(Context ctx, String appId, String channelId) {
        context = ctx.getApplicationContext();
        TalkingDataGA.appId = appId;
        TalkingDataGA.channelId = channelId;
        Log.i(TAG, "init appId=" + appId + " channelId=" + channelId);
    }

    /** Made once per install and kept in the app's preferences. */
    public static String getDeviceId() {
        SharedPreferences sp = context.getSharedPreferences("TalkingDataGA", Context.MODE_PRIVATE);
        String deviceId = sp.getString("deviceId", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            sp.edit().putString("deviceId", deviceId).commit();
        }
        return deviceId;
    }

    public static void onEvent(String eventId, Map<String, Object> parameters) {
        Log.i(TAG, "onEvent " + eventId + " " + parameters + " appId=" + appId + " channelId=" + channelId);
    }
}
