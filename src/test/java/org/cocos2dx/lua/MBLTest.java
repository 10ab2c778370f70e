/*
 * Tests the MBL bridge from Lua's calls through SDKApi to what Lua, the Ayoomi SDK and TalkingData
 * logged. Each test launches afresh and most call initSdks first, because before init the bridge
 * answers "failed" to state queries and events. The Ayoomi side answers asynchronously, so idle
 * calls mark when callbacks arrive; ad readiness, purchases and offerwall credits are set through
 * AyoomiApplication's static fields, which launch resets.
 */
package org.cocos2dx.lua;

import com.applovin.mediation.MaxAd;
import com.ayoomi.sdk.AyoomiApplication;
import com.ayoomi.sdk.Order;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.cocos2dx.lua.LuaTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MBLTest {
    private static final String AYOOMI = "Ayoomi";
    private static final String TD = "TalkingData";

    @Before
    public void setUp() throws Exception {
        launch();
    }

    /**
     * Substring match over each message Lua received since launch, used to prove a callback fired
     * exactly once.
     */
    private static long count(String text) {
        return lua().stream().filter(m -> m.contains(text)).count();
    }

    @Test
    public void initAnswersAtOnceAndIsDoneWhenTheSdkCallsBack() {
        // Before init, IsInit and LevelEvent fail, yet Info still returns success and calls
        // function 2 with a failed result, then releases it.
        assertEquals("failed", mbl(MBL_Bridge.Key.MBL_IsInit, "", -5225));
        assertEquals("failed", mbl(MBL_Bridge.Key.MBL_LevelEvent, "{\"name\":\"L1\"}", -5225));
        assertEquals("success", mbl(MBL_Bridge.Key.MBL_Info, "", 2));
        assertTrue(last(lua()).startsWith("releaseLuaFunction 2"));
        assertTrue(lua().get(0).contains("\"result\":\"failed\""));

        AppActivity.SDKApi(Interaction_Bridge.SDKConfig.TalkingData, TalkingData_Bridge.Key.TD_Init, "", -5225);
        // Init answers success at once, but IsInit stays failed until idle(0) runs the SDK's
        // posted answer.
        assertEquals("success", mbl(MBL_Bridge.Key.MBL_Init, "", -5225));
        assertEquals("failed", mbl(MBL_Bridge.Key.MBL_IsInit, "", -5225));
        idle(0);
        assertEquals("success", mbl(MBL_Bridge.Key.MBL_IsInit, "", -5225));
        mbl(MBL_Bridge.Key.MBL_Info, "", 3);
        // Index 2, because the earlier Info call left two messages: the call and the release of
        // function 2.
        String info = lua().get(2);
        assertTrue(info.startsWith("callLuaFunctionWithString 3 "));
        assertTrue(info.contains("\"adid\":\"" + AyoomiApplication.data.adid + "\""));
        assertTrue(info.contains("\"network\":\"Organic\""));
        assertTrue(info.contains("\"language\":\"en\""));
        assertTrue(info.contains("\"area\":\"US\""));
        assertTrue(logs(TD).stream().anyMatch(m -> m.startsWith("onEvent Active ") && m.contains("is_organic=true")));
    }

    @Test
    public void eachLoadedAdIsAnnouncedOnce() throws Exception {
        initSdks();
        AyoomiApplication.rewardReady = true;
        // Each ad type is announced once when it becomes ready; the second wait must not repeat
        // the reward announcement, as the counts below check.
        idle(2000);
        assertEquals(1, count("Func_MBL_Ad_IsReady {\"result\":\"success\",\"reason\":\"激励视频广告准备完毕\",\"adType\":\"0\"}"));
        AyoomiApplication.interstitialReady = true;
        idle(2000);
        assertEquals(1, count("\"adType\":\"1\""));
        assertEquals(1, count("\"adType\":\"0\""));

        // After a rewarded_video impression, the rewarded ad, which is still ready, is announced a
        // second time, while the interstitial stays at one announcement.
        impression("rewarded_video", 0.01);
        idle(1000);
        assertEquals(2, count("\"adType\":\"0\""));
        assertEquals(1, count("\"adType\":\"1\""));
    }

    @Test
    public void rewardedVideoRewardsThenRecordsTheIronSourceImpression() throws Exception {
        initSdks();
        assertEquals("failed", mbl(MBL_Bridge.Key.MBL_RewardAdIsReady, "", -5225));
        AyoomiApplication.rewardReady = true;
        AyoomiApplication.reward = 10;
        assertEquals("success", mbl(MBL_Bridge.Key.MBL_RewardAdIsReady, "", -5225));
        // RewardedVideo returns success at once; function 21 gets the reward, 10 sent as "10.0",
        // only after the impression and idle(0), and the ad is then no longer ready.
        assertEquals("success", mbl(MBL_Bridge.Key.MBL_RewardedVideo, "", 21));
        impression("rewarded_video", 0.02);
        idle(0);
        assertEquals("failed", mbl(MBL_Bridge.Key.MBL_RewardAdIsReady, "", -5225));
        assertEquals(1, count("callLuaFunctionWithString 21 {\"result\":\"success\",\"reward\":\"10.0\",\"reason\":\"视频广告播放成功\"}"));

        // GetAdData returns the JSON and also sends it to function 22; its fields come from the
        // last IronSource impression, revenue 0.02.
        String data = mbl(MBL_Bridge.Key.MBL_GetAdData, "", 22);
        assertTrue(data.contains("\"AdType\":\"RewardVideo\""));
        assertTrue(data.contains("\"Group\":\"IronSource\""));
        assertTrue(data.contains("\"AdNetwork\":\"ironSource\""));
        assertTrue(data.contains("\"Revenue\":0.02"));
        assertEquals(1, count("callLuaFunctionWithString 22 "));
    }

    @Test
    public void interstitialClosesThenRecordsTheMaxAdWhichOutlivesMemory() throws Exception {
        initSdks();
        assertTrue(mbl(MBL_Bridge.Key.MBL_GetAdData, "", 30).contains("\"result\":\"failed\""));
        // The MAX adapter's private interstitial data is set by reflection to an ad with a null
        // creative id, so the data read later must omit CreativeId.
        field(AyoomiApplication.max.getClass(), "impData_inters").set(AyoomiApplication.max, new MaxAd() {
            public String getAdUnitId() { return "max-unit"; }
            public String getCreativeId() { return null; }
            public String getPlacement() { return "home"; }
            public String getNetworkName() { return "AppLovin"; }
            public double getRevenue() { return 0.5; }
        });
        AyoomiApplication.interstitialReady = true;
        assertEquals("success", mbl(MBL_Bridge.Key.MBL_InterstitialIsReady, "", -5225));
        assertEquals("success", mbl(MBL_Bridge.Key.MBL_Interstitial, "", 31));
        idle(0);
        assertEquals(1, count("callLuaFunctionWithString 31 {\"result\":\"success\",\"reason\":\"插屏广告关闭\"}"));

        // With the bridge's cached adData cleared, GetAdData reads the MAX adapter's stored
        // interstitial instead, reported with Group MAX and a jsonString field.
        field(MBL_Bridge.class, "adData").set(MBL_Bridge.getInstance(), null);
        String data = mbl(MBL_Bridge.Key.MBL_GetAdData, "", 32);
        assertTrue(data.contains("\"AdType\":\"Interstitial\""));
        assertTrue(data.contains("\"Group\":\"MAX\""));
        assertTrue(data.contains("\"NetworkName\":\"AppLovin\""));
        assertFalse(data.contains("CreativeId"));
        assertTrue(data.contains("\"jsonString\""));
        assertTrue(data.contains("\"result\":\"success\""));
    }

    @Test
    public void payIsUnpaidUnlessTheStoreHasThePurchase() {
        initSdks();
        // GGPay returns the devOrderCode Lua gave; with no purchase in the store, the callback
        // fails with ERROR_UNPAID and function 40 is released.
        assertEquals("order-1", mbl(MBL_Bridge.Key.MBL_GGPay, "{\"productId\":\"gems\",\"devOrderCode\":\"order-1\"}", 40));
        idle(0);
        assertEquals("releaseLuaFunction 40", last(lua()));
        assertTrue(lua().get(0).contains("\"result\":\"failed\""));
        assertTrue(lua().get(0).contains("\"errorCode\":\"" + AyoomiApplication.ERROR_UNPAID + "\""));
        // Without devOrderCode, the returned order code is 32 lowercase hex characters.
        assertTrue(mbl(MBL_Bridge.Key.MBL_GGPay, "{\"productId\":\"gems\"}", -5225).matches("[0-9a-f]{32}"));

        Order paid = new Order();
        paid.productId = "gems";
        paid.devOrderCode = "order-2";
        // A stored Order matching product and code makes both the pay callback and the purchase
        // query report success with them.
        AyoomiApplication.purchase = paid;
        mbl(MBL_Bridge.Key.MBL_GGPay, "{\"productId\":\"gems\",\"devOrderCode\":\"order-2\"}", 41);
        idle(0);
        assertEquals(1, count("callLuaFunctionWithString 41 {\"result\":\"success\",\"reason\":\"购买成功\",\"productId\":\"gems\",\"orderCode\":\"order-2\"}"));
        assertEquals("success", mbl(MBL_Bridge.Key.MBL_GGQueryAllPurchases, "", 42));
        idle(0);
        assertEquals(1, count("callLuaFunctionWithString 42 {\"result\":\"success\",\"reason\":\"查单成功\",\"productId\":\"gems\",\"orderCode\":\"order-2\"}"));
    }

    @Test
    public void bannerRepliesAfterTenSecondsWithWhetherItShowed() throws Exception {
        initSdks();
        // Width, height and gravity 0 create a 0 by 0 banner at the bottom; the banner impression
        // before the ten-second wait is what makes function 50 get success.
        assertEquals("success", mbl(MBL_Bridge.Key.MBL_Banner, "{\"width\":0,\"height\":0,\"gravity\":0}", 50));
        assertEquals("CreateBanner width=0 height=0 isBottom=true margin=0 left=0", last(logs(AYOOMI)));
        impression("banner", 0.001);
        idle(10000);
        assertEquals(1, count("callLuaFunctionWithString 50 {\"result\":\"success\",\"reason\":\"导航广告播放成功\"}"));

        // With no params, the old banner is cleared and a 320 by 50 banner is created at the top;
        // with no banner impression, function 51 gets failed after ten seconds.
        mbl(MBL_Bridge.Key.MBL_Banner, "", 51);
        List<String> ayoomi = logs(AYOOMI);
        assertEquals("ClearBanner", ayoomi.get(ayoomi.size() - 2));
        assertEquals("CreateBanner width=320 height=50 isBottom=false margin=0 left=0", last(ayoomi));
        idle(10000);
        assertEquals(1, count("callLuaFunctionWithString 51 {\"result\":\"failed\",\"reason\":\"导航广告播放失败\"}"));
        assertEquals("success", mbl(MBL_Bridge.Key.MBL_DestroyBanner, "", -5225));
        assertEquals("ClearBanner", last(logs(AYOOMI)));
    }

    @Test
    public void impressionIsChargedAndCountedInTalkingData() throws Exception {
        initSdks();
        impression("rewarded_video", 0.25);
        idle(0);
        List<String> td = logs(TD);
        String request = td.stream().filter(m -> m.startsWith("onChargeRequest ")).findFirst().get();
        // An impression worth 0.25 becomes a charge request of 0.25 USD with 1.0 virtual currency
        // and payment type Video AD, plus AD Area and AD Views events keyed by country.
        assertTrue(request.endsWith(" iapId=ironSource currencyAmount=0.25 currencyType=USD virtualCurrencyAmount=1.0 paymentType=Video AD"));
        assertTrue(td.stream().anyMatch(m -> m.startsWith("onEvent AD Area ") && m.contains("area=US_Video")));
        assertTrue(td.stream().anyMatch(m -> m.startsWith("onEvent AD Views ") && m.contains("area=US,")));
        assertFalse(logs(TD).stream().anyMatch(m -> m.startsWith("onChargeSuccess")));
        // The charge success comes only after a delay; after 3000 ms it repeats the request's
        // fields under the same order id, taken as the request's second token.
        idle(3000);
        String orderId = request.split(" ")[1];
        assertEquals("onChargeSuccess " + orderId + request.substring(request.indexOf(" iapId=")), last(logs(TD)));
    }

    @Test
    public void eventsOfferwallReviewIdsAndOpenAdReachTheSdk() {
        initSdks();
        assertEquals("success", mbl(MBL_Bridge.Key.MBL_LevelEvent, "{\"name\":\"L1\",\"eventType\":2}", -5225));
        assertEquals("LevelEvent L1 PASS", last(logs(AYOOMI)));
        assertEquals("success", mbl(MBL_Bridge.Key.MBL_CustomEvent, "{\"key\":\"k\",\"value\":\"v\"}", -5225));
        assertEquals("CustomEvent k=v", last(logs(AYOOMI)));
        assertEquals("success", mbl(MBL_Bridge.Key.MBL_WithdrawList, "", 60));
        assertEquals("success", mbl(MBL_Bridge.Key.MBL_Withdraw, "", 61));
        assertEquals("success", mbl(MBL_Bridge.Key.MBL_GGAppReview, "", -5225));
        assertEquals("GGAppReview", last(logs(AYOOMI)));
        assertEquals("success", mbl(MBL_Bridge.Key.MBL_Open, "", -5225));
        assertEquals("ShowOpenAd", last(logs(AYOOMI)));
        String id = mbl(MBL_Bridge.Key.MBL_RandomIdByUUId, "", -5225);
        assertTrue(id.matches("[0-9a-f]{32}"));
        assertNotEquals(id, mbl(MBL_Bridge.Key.MBL_RandomIdByUUId, "", -5225));

        AyoomiApplication.offerwallCredits = 5;
        assertEquals("success", mbl(MBL_Bridge.Key.MBL_ShowOfferwall, "", 62));
        // Closing the offerwall gives function 62 two callbacks, the close and the reward of the 5
        // credits set above, then a single release.
        AyoomiApplication.closeOfferwall();
        idle(0);
        assertEquals(1, count("callLuaFunctionWithString 62 {\"result\":\"success\",\"reason\":\"用户关闭积分墙\",\"msgType\":\"showofferwall\"}"));
        assertEquals(1, count("callLuaFunctionWithString 62 {\"result\":\"success\",\"reason\":\"获取积分墙奖励成功\",\"msgType\":\"getofferwall\",\"num\":\"5\"}"));
        assertEquals("releaseLuaFunction 62", last(lua()));
        assertEquals(1, count("releaseLuaFunction"));
    }
}
