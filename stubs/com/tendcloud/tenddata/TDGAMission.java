/*
 * Part of the TalkingData replacement: missions begun, completed and failed.
 */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAMission {

    /**
     * These only log, while TalkingData sends mission events to its service.
     */
    public static void onBegin(String missionId) {
        Log.i(TalkingDataGA.TAG, "onBegin missionId=" + missionId);
    }

    public static void onCompleted(String missionId) {
        Log.i(TalkingDataGA.TAG, "onCompleted missionId=" + missionId);
    }

    public static void onFailed(String missionId, String cause) {
        Log.i(TalkingDataGA.TAG, "onFailed missionId=" + missionId + " cause=" + cause);
    }
}
