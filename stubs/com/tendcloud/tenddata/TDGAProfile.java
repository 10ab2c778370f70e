/*
 * Part of the TalkingData replacement: a player profile whose setters record each value.
 */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAProfile {
    private final String profileId;

    public enum ProfileType { ANONYMOUS, REGISTERED }

    public enum Gender { UNKNOW, MALE, FEMALE }

    private TDGAProfile(String profileId) {
        this.profileId = profileId;
    }

    public static TDGAProfile setProfile(String profileId) {
        Log.i(TalkingDataGA.TAG, "setProfile " + profileId);
        return new TDGAProfile(profileId);
    }

    /**
     * The setters only log here, while TalkingData's SDK sends profile values to its service.
     */
    private void record(String field, Object value) {
        Log.i(TalkingDataGA.TAG, "profile " + profileId + " " + field + "=" + value);
    }

    public void setProfileType(ProfileType type) { record("profileType", type); }

    public void setGender(Gender gender) { record("gender", gender); }

    public void setProfileName(String name) { record("profileName", name); }

    public void setLevel(int level) { record("level", level); }

    public void setAge(int age) { record("age", age); }

    public void setGameServer(String gameServer) { record("gameServer", gameServer); }
}
