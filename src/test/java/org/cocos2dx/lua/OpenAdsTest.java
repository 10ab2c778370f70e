/*
 * Covers the app-open ad that OpenAds_Bridge loads and shows as the activity starts. restart
 * pauses, stops, starts and resumes the activity, then idles; a start with a loaded ad shows it,
 * logged as an Ayoomi ENTER event. AppOpenAd.fill and failShow decide whether a load gets an ad
 * and whether a show fails, and loads are counted in the AdMob log.
 */
package org.cocos2dx.lua;

import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.cocos2dx.lua.LuaTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class OpenAdsTest {
    private static final String LOAD = "load YOUR_OPEN_AD_UNIT_ID";
    private static final String ENTER = "AdEvent OpenAd OpenAd admob YOUR_OPEN_AD_UNIT_ID ENTER";

    private ActivityController<AppActivity> app;

    @Before
    public void setUp() throws Exception {
        app = launch();
        idle(0);
    }

    private void restart() {
        app.pause().stop().start().resume();
        idle(0);
    }

    private static long count(String tag, String message) {
        return logs(tag).stream().filter(message::equals).count();
    }

    @Test
    public void startLoadsTheManifestAdShowsItWhenLoadedAndReloadsAfterDismissal() {
        // Launch alone loads once and gets no fill, and IronSource sees the resume.
        assertEquals(1, count("AdMob", LOAD));
        assertFalse(OpenAds_Bridge.getInstance().isAdAvailable());
        assertEquals(1, count("IronSource", "onResume AppActivity"));

        AppOpenAd.fill = true;
        restart();
        assertEquals(1, count("IronSource", "onPause AppActivity"));
        assertEquals(2, count("AdMob", LOAD));
        assertTrue(OpenAds_Bridge.getInstance().isAdAvailable());
        restart();
        assertEquals(1, count("Ayoomi", ENTER));
        // No second ENTER comes until the shown ad is dismissed, and the dismissal also starts the
        // third load.
        restart();
        assertEquals(1, count("Ayoomi", ENTER));

        AppOpenAd.dismiss();
        idle(0);
        assertEquals(3, count("AdMob", LOAD));
        restart();
        assertEquals(2, count("Ayoomi", ENTER));
    }

    @Test
    public void failedShowRecordsFailAndKeepsTheAd() {
        AppOpenAd.fill = true;
        AppOpenAd.failShow = true;
        restart();
        restart();
        assertEquals(1, count("Ayoomi", "AdEvent onAdFailedToShowFullScreenContent_The ad failed to show. OpenAd admob YOUR_OPEN_AD_UNIT_ID FAIL"));
        assertTrue(OpenAds_Bridge.getInstance().isAdAvailable());
    }

    @Test
    public void adLoadedFourHoursAgoIsNotShown() throws Exception {
        AppOpenAd.fill = true;
        restart();
        // With loadTime moved back four hours, the ad is not shown; a fresh load runs instead and
        // leaves an ad available.
        field(OpenAds_Bridge.class, "loadTime").set(OpenAds_Bridge.getInstance(), System.currentTimeMillis() - 4 * 3600000L);
        restart();
        assertEquals(0, count("Ayoomi", ENTER));
        assertEquals(3, count("AdMob", LOAD));
        assertTrue(OpenAds_Bridge.getInstance().isAdAvailable());
    }
}
