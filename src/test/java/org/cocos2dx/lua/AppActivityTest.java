/*
 * Starts the app once under Robolectric and follows it from creation to destruction, checking that
 * the activity is registered with Interaction_Bridge while it lives and that SDKApi sends each
 * sdkType to its own bridge.
 */
package org.cocos2dx.lua;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.cocos2dx.lua.LuaTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startHandsTheActivityToTheBridgeAndRoutesEachSdk() throws Exception {
        // Debug is switched off first, so the later Log check passes only if launch's onCreate
        // turns debug on again from Config.
        Tool.setDebug(false);
        ActivityController<AppActivity> app = launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertSame(app.get(), Interaction_Bridge.getInstance().getCocos2dx());

        // An empty string and "{}" both reach the bridges as an empty map, so neither init needs
        // params.
        assertEquals("success", AppActivity.SDKApi(Interaction_Bridge.SDKConfig.MBL, MBL_Bridge.Key.MBL_Init, "", -5225));
        assertEquals("success", AppActivity.SDKApi(Interaction_Bridge.SDKConfig.TalkingData, TalkingData_Bridge.Key.TD_Init, "{}", -5225));
        // Logged only when the start has turned debug on, as Config says.
        AppActivity.SDKApi(Interaction_Bridge.SDKConfig.OT, Other_Bridge.Key.Log, "{\"level\":\"3\"}", -5225);
        assertTrue(last(logs(Tool.customTagPrefix)).endsWith(":{\"level\":\"3\"}"));
        AppActivity.SDKApi(Interaction_Bridge.SDKConfig.Self, Interaction_Bridge.Key.JAVACALLBACKEASY.ordinal(), "{\"simple\":\"hi\"}", 7);
        assertEquals("callLuaFunctionWithString 7 hi", lua().get(0));

        app.pause().stop().destroy();
        // Destroying the activity must clear the bridge's reference to it.
        assertNull(Interaction_Bridge.getInstance().getCocos2dx());
    }
}
