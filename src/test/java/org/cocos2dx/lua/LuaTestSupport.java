package org.cocos2dx.lua;

import android.os.Handler;
import android.os.Looper;

import com.ayoomi.sdk.AyoomiApplication;
import com.ayoomi.sdk.AyoomiData;
import com.ayoomi.sdk.adapter.AdapterMAX;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.mbridge.msdk.mbbid.out.BidManager;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Launches the app as the program does, with the process-wide singletons and stand-ins as a new
 * process has them, and reads what Lua and the SDK stand-ins received from the log.
 */
final class LuaTestSupport {

    private LuaTestSupport() {
    }

    static ActivityController<AppActivity> launch() throws Exception {
        AyoomiApplication.max = new AdapterMAX();
        AyoomiApplication.data = new AyoomiData();
        AyoomiApplication.reward = 1;
        AyoomiApplication.rewardReady = false;
        AyoomiApplication.interstitialReady = false;
        AyoomiApplication.purchase = null;
        AyoomiApplication.offerwallCredits = 0;
        AppOpenAd.fill = false;
        AppOpenAd.failShow = false;
        BidManager.price = null;
        ((List<?>) field(IronSource.class, "listeners").get(null)).clear();
        field(TalkingData_Bridge.class, "IsUseTD").set(null, false);
        field(OpenAds_Bridge.class, "isShowingAd").set(null, false);
        renew(OpenAds_Bridge.getInstance());
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // The bridges take the activity when they are built, so they are built again after it.
        renew(MBL_Bridge.getInstance());
        renew(TalkingData_Bridge.getInstance());
        renew(MintegralBidding.getInstance());
        return controller;
    }

    /** Gives a singleton the fields of a newly built instance; its own handler stays. */
    private static void renew(Object singleton) throws Exception {
        Constructor<?> constructor = singleton.getClass().getDeclaredConstructor();
        constructor.setAccessible(true);
        Object fresh = constructor.newInstance();
        for (Field f : singleton.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && f.getType() != Handler.class) {
                f.setAccessible(true);
                f.set(singleton, f.get(fresh));
            }
        }
    }

    static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Lua's call on the MBL bridge. */
    static String mbl(int apiType, String json, int luaFunc) {
        return AppActivity.SDKApi(Interaction_Bridge.SDKConfig.MBL, apiType, json, luaFunc);
    }

    /** Lua starts TalkingData and MBL, and the Ayoomi SDK answers. */
    static void initSdks() {
        AppActivity.SDKApi(Interaction_Bridge.SDKConfig.TalkingData, TalkingData_Bridge.Key.TD_Init, "", -5225);
        mbl(MBL_Bridge.Key.MBL_Init, "", -5225);
        idle(0);
    }

    /** The network reports that an ad of this unit showed. */
    static void impression(String adUnit, double revenue) throws Exception {
        IronSource.impression(new ImpressionData(new JSONObject().put("adUnit", adUnit)
                .put("adNetwork", "ironSource").put("country", "US").put("revenue", revenue)));
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The messages logged under a tag, oldest first. */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** What Lua received through the bridge stand-in. */
    static List<String> lua() {
        return logs(Cocos2dxLuaJavaBridge.TAG);
    }

    static String last(List<String> messages) {
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1);
    }
}
