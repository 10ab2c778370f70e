/*
 * Tests the TalkingData bridge through SDKApi with no Lua callback, reading each SDK call from the
 * TalkingData log. Each test launches afresh, so the bridge starts uninitialised and its first log
 * line is init. Init takes the app id from the manifest metadata; the other keys fail until an
 * init has run with that id present.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.tendcloud.tenddata.TalkingDataGA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.cocos2dx.lua.LuaTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TalkingDataTest {
    private static final String TD = "TalkingData";

    @Before
    public void setUp() throws Exception {
        launch();
    }

    private static String td(int apiType, String json) {
        return AppActivity.SDKApi(Interaction_Bridge.SDKConfig.TalkingData, apiType, json, -5225);
    }

    @Test
    public void initReadsTheManifestAppIdAndEveryOtherKeyFailsBeforeIt() {
        // The loop relies on the keys from TD_UserInfo to TD_Event being consecutive ints; each
        // one fails, and nothing is logged.
        for (int key = TalkingData_Bridge.Key.TD_UserInfo; key <= TalkingData_Bridge.Key.TD_Event; key++) {
            assertEquals("failed", td(key, "{\"orderId\":\"o1\"}"));
        }
        assertTrue(logs(TD).isEmpty());

        assertEquals("success", td(TalkingData_Bridge.Key.TD_Init, ""));
        assertEquals("init appId=YOUR_TD_APP_ID channelId=play.google.com", last(logs(TD)));
    }

    @Test
    public void aManifestWithoutTheAppIdKeepsTalkingDataOff() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // With an empty metadata bundle, init still returns success, logging
        // YOUR_TALKINGDATA_APP_ID, but events stay failed; a null bundle acts the same.
        info.metaData = new Bundle();
        assertEquals("success", td(TalkingData_Bridge.Key.TD_Init, ""));
        assertEquals("init appId=YOUR_TALKINGDATA_APP_ID channelId=play.google.com", last(logs(TD)));
        assertEquals("failed", td(TalkingData_Bridge.Key.TD_Event, "{\"eventId\":\"e\"}"));

        info.metaData = null;
        assertEquals("success", td(TalkingData_Bridge.Key.TD_Init, ""));
        assertEquals("failed", td(TalkingData_Bridge.Key.TD_Event, "{\"eventId\":\"e\"}"));
    }

    @Test
    public void userInfoTakesTheProfileIdFromLuaElseTheDeviceId() {
        td(TalkingData_Bridge.Key.TD_Init, "");
        assertEquals("success", td(TalkingData_Bridge.Key.TD_UserInfo, "{\"level\":3,\"age\":\"20\",\"profileName\":\"Ann\"}"));
        // With no profileId from Lua, the device id names the profile, and each other key is
        // logged as its own profile line.
        String deviceId = TalkingDataGA.getDeviceId();
        List<String> records = logs(TD);
        assertTrue(records.contains("setProfile " + deviceId));
        assertTrue(records.contains("profile " + deviceId + " level=3"));
        assertTrue(records.contains("profile " + deviceId + " age=20"));
        assertTrue(records.contains("profile " + deviceId + " profileName=Ann"));

        // A profileId from Lua replaces the device id.
        td(TalkingData_Bridge.Key.TD_UserInfo, "{\"profileId\":\"p1\",\"gameServer\":\"s2\"}");
        assertEquals("profile p1 gameServer=s2", last(logs(TD)));
    }

    @Test
    public void chargeSuccessReportsThePendingRequestOfTheSameOrder() {
        td(TalkingData_Bridge.Key.TD_Init, "");
        td(TalkingData_Bridge.Key.TD_ChargeRequest, "{\"orderId\":\"o1\",\"iapId\":\"gems\",\"currencyAmount\":0.99,"
                + "\"currencyType\":\"USD\",\"virtualCurrencyAmount\":\"100\",\"paymentType\":\"GP\"}");
        // Charge success looks up the request stored under the same orderId and logs its fields; a
        // second success for o1 finds none, so a pending request is used only once.
        assertEquals("success", td(TalkingData_Bridge.Key.TD_ChargeSuccess, "{\"orderId\":\"o1\"}"));
        // The virtual currency amount "100" is logged as the double 100.0.
        assertEquals("onChargeSuccess orderId=o1 iapId=gems currencyAmount=0.99 currencyType=USD "
                + "virtualCurrencyAmount=100.0 paymentType=GP", last(logs(TD)));
        td(TalkingData_Bridge.Key.TD_ChargeSuccess, "{\"orderId\":\"o1\"}");
        assertEquals("onChargeSuccess orderId=o1 no pending request", last(logs(TD)));
    }

    @Test
    public void rewardsItemsMissionsAndEventsAreRecorded() {
        td(TalkingData_Bridge.Key.TD_Init, "");
        td(TalkingData_Bridge.Key.TD_Reward, "{\"currencyAmount\":5,\"reason\":\"daily\"}");
        td(TalkingData_Bridge.Key.TD_Purchase, "{\"item\":\"sword\",\"itemNumber\":2,\"priceInVirtualCurrency\":\"30\"}");
        td(TalkingData_Bridge.Key.TD_Use, "{\"item\":\"sword\",\"itemNumber\":1}");
        td(TalkingData_Bridge.Key.TD_Begin, "{\"missionId\":\"m1\"}");
        td(TalkingData_Bridge.Key.TD_Completed, "{\"missionId\":\"m1\"}");
        td(TalkingData_Bridge.Key.TD_Failed, "{\"missionId\":\"m2\",\"cause\":\"timeout\"}");
        td(TalkingData_Bridge.Key.TD_Event, "{\"eventId\":\"Level Up\",\"level\":\"3\"}");
        List<String> records = logs(TD);
        // Reading starts at index 1 because index 0 is the init line; currencyAmount 5 and
        // priceInVirtualCurrency "30" appear as 5.0 and 30.0, while itemNumber stays an int.
        assertEquals("onReward currencyAmount=5.0 reason=daily", records.get(1));
        assertEquals("onPurchase item=sword itemNumber=2 priceInVirtualCurrency=30.0", records.get(2));
        assertEquals("onUse item=sword itemNumber=1", records.get(3));
        assertEquals("onBegin missionId=m1", records.get(4));
        assertEquals("onCompleted missionId=m1", records.get(5));
        assertEquals("onFailed missionId=m2 cause=timeout", records.get(6));
        // The event's other keys go into a map, here {level=3}, without eventId.
        assertTrue(records.get(7).startsWith("onEvent Level Up {level=3} "));
    }
}
