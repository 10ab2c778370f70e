/*
 * Stand-in for the Ayoomi SDK's entry data: the ad units it was given, rewarded (adt1) and
 * interstitial video (adt2). Empty by default.
 */
package com.ayoomi.sdk;

import java.util.ArrayList;
import java.util.List;

public class EntryData {
    public List<AdunitData> adt1 = new ArrayList<>();
    public List<AdunitData> adt2 = new ArrayList<>();

    public static class AdunitData {
        public String placement;
        public String adunit;
        public double ecpm;
        public int nw_firm_id;
        public int adt;
    }
}
