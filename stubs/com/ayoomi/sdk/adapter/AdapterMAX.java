/*
 * Stand-in for the Ayoomi SDK's AppLovin MAX adapter: it keeps the last MAX ad shown of each
 * kind in private fields, null until an ad shows.
 */
package com.ayoomi.sdk.adapter;

import com.applovin.mediation.MaxAd;

public class AdapterMAX {
    private MaxAd impData_reward = null;
    private MaxAd impData_inters = null;
}
