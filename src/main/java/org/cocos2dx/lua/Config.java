/*
 * Supplies the startup parameter map for the environment chosen by the static flag. The Test setup
 * yields a debug switch plus SDK key and token entries, the Jielong setup yields an empty map, and
 * getData never returns null.
 */
package org.cocos2dx.lua;

import java.util.HashMap;
import java.util.Map;

public class Config {

    private enum Flag {
        Test,
        Jielong
    }

    // 环境配置
    private static Flag flag = Flag.Test;

    public static Map<String, Object> getData() {
        Map<String, Object> result = null;
        switch (flag) {
            case Test:
                result = forTest();
                break;
            case Jielong:
                result = forJielong();
                break;
        }
        // A null result arises only for a Flag constant that has no case above.
        return result == null ? new HashMap<String, Object>() : result;
    }

    private static Map<String, Object> forTest() {
        Map<String, Object> params = new HashMap<>();
        params.put("self_debug", true);
        params.put("ironsource_appKey", "IRONSOURCE_APP_KEY");
        params.put("adjust_appId", "ADJUST_APP_TOKEN");
        params.put("adjust_adv_token", "ADJUST_ADV_EVENT_TOKEN");
        params.put("adjust_active_token", "ADJUST_ACTIVE_EVENT_TOKEN");
        return params;
    }

    private static Map<String, Object> forJielong() {
        Map<String, Object> params = new HashMap<>();
        return params;
    }
}
