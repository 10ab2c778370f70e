/*
 * Stand-in for AdMob's ad request (AdMob is not served by any reachable registry).
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
