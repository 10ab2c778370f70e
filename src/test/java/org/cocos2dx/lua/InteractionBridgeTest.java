/*
 * Exercises the Self route of SDKApi, where params go to Interaction_Bridge.javaCallLuaApi under a
 * Key, and reads what Lua received from the log. Each test launches afresh, so lua() holds only
 * that test's messages. The cases cover which control keys are stripped, when a Lua function is
 * released, the easy forms, global functions and the no-callback id.
 */
package org.cocos2dx.lua;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import static org.cocos2dx.lua.LuaTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class InteractionBridgeTest {

    private ActivityController<AppActivity> controller;

    @Before
    public void setUp() throws Exception {
        controller = launch();
    }

    /**
     * The ordinal is passed because SDKApi indexes Key.values() with apiType, so the enum order is
     * what Lua must send.
     */
    private static void self(Interaction_Bridge.Key key, String json, int luaFunc) {
        AppActivity.SDKApi(Interaction_Bridge.SDKConfig.Self, key.ordinal(), json, luaFunc);
    }

    @Test
    public void callbackStripsTheControlKeysAndReleasesTheFunction() {
        // Only "a" reaches Lua; log, luaGloFunName, release and simple are removed, and release
        // "false" does not stop this key from releasing function 5.
        self(Interaction_Bridge.Key.JAVACALLBACKLUA,
                "{\"a\":\"1\",\"log\":\"x\",\"luaGloFunName\":\"G\",\"release\":\"false\",\"simple\":\"s\"}", 5);
        assertEquals(Arrays.asList("callLuaFunctionWithString 5 {\"a\":\"1\"}", "releaseLuaFunction 5"), lua());
    }

    @Test
    public void releaseFalseKeepsTheFunction() {
        // For JAVACALLBACKRELEASE the release value decides: false keeps function 6 callable, true
        // releases it after the call.
        self(Interaction_Bridge.Key.JAVACALLBACKRELEASE, "{\"a\":\"1\",\"release\":\"false\"}", 6);
        self(Interaction_Bridge.Key.JAVACALLBACKRELEASE, "{\"a\":\"2\",\"release\":\"true\"}", 6);
        assertEquals(Arrays.asList("callLuaFunctionWithString 6 {\"a\":\"1\"}",
                "callLuaFunctionWithString 6 {\"a\":\"2\"}", "releaseLuaFunction 6"), lua());
    }

    @Test
    public void easyFormsSendTheSimpleValue() {
        self(Interaction_Bridge.Key.JAVACALLBACKEASY, "{\"simple\":\"hi\"}", 7);
        self(Interaction_Bridge.Key.JAVACALLBACKLUAEASYSUCCESS, "{\"simple\":\"done\"}", 8);
        self(Interaction_Bridge.Key.JAVACALLBACKLUAEASYFAILED, "{\"simple\":\"no\"}", 9);
        List<String> received = lua();
        assertEquals("callLuaFunctionWithString 7 hi", received.get(0));
        // Indices 2 and 4 mean the first two calls each leave two messages.
        assertTrue(received.get(2).matches("callLuaFunctionWithString 8 \\{.*\"result\":\"success\".*}"));
        assertTrue(received.get(2).contains("\"reason\":\"done\""));
        assertTrue(received.get(4).matches("callLuaFunctionWithString 9 \\{.*\"result\":\"failed\".*}"));
        assertTrue(received.get(4).contains("\"reason\":\"no\""));
    }

    @Test
    public void globalFunctionIsCalledByName() {
        self(Interaction_Bridge.Key.JAVACALLLUAGLOFUN, "{\"luaGloFunName\":\"OnPush\",\"n\":\"2\"}", -5225);
        assertEquals(Arrays.asList("callLuaGlobalFunctionWithString OnPush {\"n\":\"2\"}"), lua());

        controller.pause().stop().destroy();
        // With the activity destroyed, the bridge no longer reaches Lua, so this call adds
        // nothing.
        self(Interaction_Bridge.Key.JAVACALLLUAGLOFUN, "{\"luaGloFunName\":\"OnPush\",\"n\":\"3\"}", -5225);
        assertEquals(1, lua().size());
    }

    @Test
    public void noCallbackIdCallsNothing() {
        self(Interaction_Bridge.Key.JAVACALLBACKLUA, "{\"a\":\"1\"}", Interaction_Bridge.EasyKey.NOT_CALLBACK);
        assertTrue(lua().isEmpty());
    }
}
