/*
 * Stand-in for AppLovin MAX's ad (the real SDK is served only with dependencies that no reachable
 * registry has): the getters that are read.
 */
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();

    String getCreativeId();

    String getPlacement();

    String getNetworkName();

    double getRevenue();
}
