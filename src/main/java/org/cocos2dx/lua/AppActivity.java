package org.cocos2dx.lua;

import android.app.Activity;
import android.os.Bundle;

import com.ironsource.mediationsdk.IronSource;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's activity and Lua's entry to Java: Lua calls the static SDKApi, and the lifecycle
 * events that LifecycleHandler sends arrive at LifcycleApi.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Interaction_Bridge.getInstance().setCocos2dx(this);
        Tool.setDebug(Boolean.TRUE.equals(Config.getData().get("self_debug")));
    }

    @Override
    protected void onDestroy() {
        Interaction_Bridge.getInstance().releaseCoco2dx();
        super.onDestroy();
    }

    /**
     * Lua passes its params as JSON because it cannot pass a Map; empty or "{}" gives an empty map.
     * luaFunc -5225 means no callback. Returns the handler's string.
     */
    public static String SDKApi(final int sdkType, final int apiType, final String jsonParams, final int luaFunc) {
        Map<String, Object> params = Tool.jsonToMap(jsonParams);
        if (params == null) {
            params = new HashMap<>();
        }
        switch (sdkType) {
            case Interaction_Bridge.SDKConfig.MBL:
                return MBL_Bridge.getInstance().MBLApi(apiType, params, luaFunc);
            case Interaction_Bridge.SDKConfig.TalkingData:
                return TalkingData_Bridge.getInstance().TDApi(apiType, params, luaFunc);
            case Interaction_Bridge.SDKConfig.OT:
                return Other_Bridge.getInstance().OtherApi(apiType, params, luaFunc);
            case Interaction_Bridge.SDKConfig.Self:
                params.putIfAbsent(Interaction_Bridge.EasyKey.LUAFUNID, luaFunc);
                Interaction_Bridge.getInstance().javaCallLuaApi(Interaction_Bridge.Key.values()[apiType], params);
                break;
        }
        return null;
    }

    /**
     * data holds the activity under "activity". Pairs of sdkType and lifecycleKey with no case do
     * nothing.
     */
    public static void LifcycleApi(int sdkType, int lifecycleKey, Map<String, Object> data) {
        Activity activity = (Activity) data.get("activity");
        if (Interaction_Bridge.SDKConfig.Ironsource == sdkType) {
            if (Interaction_Bridge.LifecycleKey.Resumed == lifecycleKey) {
                IronSource.onResume(activity);
            } else if (Interaction_Bridge.LifecycleKey.Paused == lifecycleKey) {
                IronSource.onPause(activity);
            }
        } else if (Interaction_Bridge.SDKConfig.MBL == sdkType && Interaction_Bridge.LifecycleKey.Started == lifecycleKey) {
            OpenAds_Bridge.getInstance().ShowOpenAd(activity);
        }
    }
}
