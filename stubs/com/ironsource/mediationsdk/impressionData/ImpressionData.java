/*
 * Stand-in for the ironSource SDK's impression data, read from the JSON the network sends; a
 * missing text field is null.
 */
package com.ironsource.mediationsdk.impressionData;

import org.json.JSONObject;

public class ImpressionData {
    private final JSONObject json;

    public ImpressionData(JSONObject json) {
        this.json = json;
    }

    private String text(String key) {
        return json.has(key) ? json.optString(key) : null;
    }

    public String getAb() { return text("ab"); }

    public String getAdNetwork() { return text("adNetwork"); }

    public String getAdUnit() { return text("adUnit"); }

    public String getAuctionId() { return text("auctionId"); }

    public String getCountry() { return text("country"); }

    public String getEncryptedCPM() { return text("encryptedCPM"); }

    public String getInstanceId() { return text("instanceId"); }

    public String getInstanceName() { return text("instanceName"); }

    public String getPlacement() { return text("placement"); }

    public String getPrecision() { return text("precision"); }

    public String getSegmentName() { return text("segmentName"); }

    /**
     * An absent revenue gives 0 here, while ironSource's getRevenue and getLifetimeRevenue return
     * a Double that can be null.
     */
    public double getLifetimeRevenue() { return json.optDouble("lifetimeRevenue", 0); }

    public double getRevenue() { return json.optDouble("revenue", 0); }

    @Override
    public String toString() {
        return json.toString();
    }
}
