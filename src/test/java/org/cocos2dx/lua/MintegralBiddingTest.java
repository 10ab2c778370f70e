/*
 * Checks the Mintegral bidding that an interstitial impression starts. setUp adds two ad units,
 * p1/u1 and p2/u2, to the Ayoomi entry data before initSdks, so one impression bids once per unit.
 * BidManager.price sets the bid: at 600 both units win, load and become showable in turn, and at
 * 480 both lose. Outcomes are read from the MBridge log.
 */
package org.cocos2dx.lua;

import com.ayoomi.sdk.AyoomiApplication;
import com.ayoomi.sdk.EntryData;
import com.mbridge.msdk.mbbid.out.BidManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.cocos2dx.lua.LuaTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MintegralBiddingTest {
    private static final String MB = "MBridge";

    @Before
    public void setUp() throws Exception {
        launch();
        for (int i = 1; i <= 2; i++) {
            EntryData.AdunitData unit = new EntryData.AdunitData();
            unit.placement = "p" + i;
            unit.adunit = "u" + i;
            AyoomiApplication.data.entryData.adt2.add(unit);
        }
        initSdks();
    }

    private static long count(String prefix) {
        return logs(MB).stream().filter(m -> m.startsWith(prefix)).count();
    }

    @Test
    public void bidAtTheFloorOrAboveWinsLoadsAndShows() throws Exception {
        BidManager.price = "600";
        impression("interstitial", 0.5);
        idle(0);
        assertEquals(2, count("bid "));
        assertEquals(2, count("sendWinNotice price=600 "));
        String win = logs(MB).stream().filter(m -> m.startsWith("sendWinNotice")).findFirst().get();
        // The load for p1 reuses the token carried by the win notice.
        assertTrue(logs(MB).contains("loadFromBid MBridgeIds{placementId='p1', unitId='u1'} " + win.substring(win.indexOf("token="))));
        assertTrue(MintegralBidding.getInstance().InterstitialVideoIsReady());

        // A second impression while both loaded ads are still unshown starts no new bids.
        impression("interstitial", 0.5);
        idle(0);
        assertEquals(2, count("bid "));

        // Shows take the units in order, p1 then p2, and readiness ends once both have been shown.
        MintegralBidding.getInstance().ShowInterstitialVideo();
        idle(0);
        assertEquals(1, count("showFromBid MBridgeIds{placementId='p1'"));
        assertTrue(MintegralBidding.getInstance().InterstitialVideoIsReady());
        MintegralBidding.getInstance().ShowInterstitialVideo();
        idle(0);
        assertEquals(1, count("showFromBid MBridgeIds{placementId='p2'"));
        assertFalse(MintegralBidding.getInstance().InterstitialVideoIsReady());
    }

    @Test
    public void bidBelowTheFloorLoses() throws Exception {
        BidManager.price = "480";
        impression("interstitial", 0.5);
        idle(0);
        // Both bids lose with reason bidPriceNotHighest, and nothing is loaded.
        assertEquals(2, count("sendLossNotice price=480 bidPriceNotHighest"));
        assertEquals(0, count("loadFromBid"));
        assertFalse(MintegralBidding.getInstance().InterstitialVideoIsReady());
    }
}
