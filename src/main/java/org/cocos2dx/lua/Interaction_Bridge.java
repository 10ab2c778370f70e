/*
 * Routes results from Java back into Lua through a singleton that holds the current
 * Cocos2dxActivity. javaCallLuaApi pulls control entries out of a parameter map and dispatches on
 * a Key to a public callback method. Every path ends either in the private javaCallBackLua, which
 * calls a Lua function by numeric id and may release it, or in javaCallLuaGloFun, which calls a
 * global Lua function by name. Both do nothing while no activity is set, and both post the Lua
 * call with runOnGLThread, so Lua runs later on that thread.
 */
package org.cocos2dx.lua;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Interaction_Bridge {

    /**
     * Initialization-on-demand holder: INSTANCE is built when SingletonHolder is first loaded,
     * which the JVM does once and thread-safely.
     */
    public static Interaction_Bridge getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Shared by every callback path; while it is null, each call to Lua is dropped without error.
     */
    private Cocos2dxActivity mCocos2dx = null;

    public void setCocos2dx(Cocos2dxActivity cocos2dx) {
        this.mCocos2dx = cocos2dx;
    }

    public Activity getCocos2dx() {
        return this.mCocos2dx;
    }

    /**
     * After this, callbacks return early until setCocos2dx is called again.
     */
    public void releaseCoco2dx() {
        mCocos2dx = null;
    }

    public enum Key {
        JAVACALLBACKLUA,                // Java 回调 Lua(Json 回调)
        JAVACALLBACKRELEASE,            // Java 回调 Lua, 并释放 Lua function(Json 回调)
        JAVACALLBACKEASY,               // Java 回调 Lua(简化成一个参数回调的情况)
        JAVACALLBACKLUAEASYSUCCESS,     // Java 回调 Lua(简化 result = Success)
        JAVACALLBACKLUAEASYFAILED,      // Java 回调 Lua (简化 result = Failed)
        JAVACALLLUAGLOFUN,              // Java 回调 全局Lua 函数
    }

    /**
     * Integer codes for activity lifecycle stages passed to AppActivity.LifcycleApi, three per
     * stage (Pre, plain, Post), running down by one from -1001 to -1021.
     */
    public static class LifecycleKey {
        public static final int PreCreated = -1001;
        public static final int Created = -1002;
        public static final int PostCreated = -1003;

        public static final int PreStarted = -1004;
        public static final int Started = -1005;
        public static final int PostStarted = -1006;

        public static final int PreResumed = -1007;
        public static final int Resumed = -1008;
        public static final int PostResumed = -1009;

        public static final int PrePaused = -1010;
        public static final int Paused = -1011;
        public static final int PostPaused = -1012;

        public static final int PreStopped = -1013;
        public static final int Stopped = -1014;
        public static final int PostStopped = -1015;

        public static final int PreSaveInstanceState = -1016;
        public static final int SaveInstanceState = -1017;
        public static final int PostSaveInstanceState = -1018;

        public static final int PreDestroyed = -1019;
        public static final int Destroyed = -1020;
        public static final int PostDestroyed = -1021;
    }

    private Interaction_Bridge (){}

    private static class SingletonHolder {
        public static final Interaction_Bridge INSTANCE = new Interaction_Bridge();
    }

    /**
     * Mutates the caller's map by removing the five control keys, so only the payload is left, and
     * params must support remove.
     */
    public void javaCallLuaApi(final Key key, final Map<String, Object> params) {

        // 公共参数
        String log = null;
        // Without a luaFunc entry the id stays NOT_CALLBACK and the id-based paths skip Lua;
        // without a release entry the function is released.
        int luaFunId = EasyKey.NOT_CALLBACK;
        String luaFunName = null;
        boolean luaFunIsRelease = true;
        String simple = null;

        if (params.containsKey(EasyKey.LOG)) {
            log = String.valueOf(params.get(EasyKey.LOG));
            params.remove(EasyKey.LOG);
        }
        if (params.containsKey(EasyKey.LUAFUNID)) {
            // The value goes through a string, so an Integer 7 and the text "7" both give 7, while
            // non-integer text such as "7.0" throws NumberFormatException.
            luaFunId = Integer.valueOf(String.valueOf(params.get(EasyKey.LUAFUNID)));
            params.remove(EasyKey.LUAFUNID);
        }
        if (params.containsKey(EasyKey.LUAGLOFUNNAME)) {
            luaFunName = String.valueOf(params.get(EasyKey.LUAGLOFUNNAME));
            params.remove(EasyKey.LUAGLOFUNNAME);
        }
        if (params.containsKey(EasyKey.RELEASE)) {
            // Only the text true, in any case, gives true; "1" or "yes" give false and so keep the
            // Lua function alive.
            luaFunIsRelease = Boolean.valueOf(String.valueOf(params.get(EasyKey.RELEASE)));
            params.remove(EasyKey.RELEASE);
        }

        if (params.containsKey(EasyKey.SIMPLE)) {
            simple = String.valueOf(params.get(EasyKey.SIMPLE));
            params.remove(EasyKey.SIMPLE);
        }


        // The simple-string keys ignore params, and the map-based keys ignore simple.
        switch (key) {
            case JAVACALLBACKLUA:
                this.javaCallBackLua(luaFunId, params);
                break;
            case JAVACALLBACKRELEASE:
                this.javaCallBackRelease(luaFunId, params, luaFunIsRelease);
                break;
            case JAVACALLBACKEASY:
                this.javaCallBackEasy(luaFunId, simple);
                break;
            case JAVACALLBACKLUAEASYSUCCESS:
                this.javaCallBackEasySuccess(luaFunId, simple);
                break;
            case JAVACALLBACKLUAEASYFAILED:
                this.javaCallBackEasyFailed(luaFunId, simple);
                break;
            case JAVACALLLUAGLOFUN:
                this.javaCallLuaGloFun(luaFunName, params);
                break;
            default:
                Tool.i("[Lua 日志输出：%s]", log);
                break;
        }
    }

    /**
     * Java 回调 Lua
     * @param luaFunId      -5225 不会回调
     * @param params        回调参数
     */
    public void javaCallBackLua(final int luaFunId, final Map<String, Object> params) {
        this.javaCallBackRelease(luaFunId, params, true);
    }

    /**
     * Java 回调 Lua
     * @param luaFunId      -5225 不会回调
     * @param params        回调参数
     * @param release       true 会释放Function
     */
    public void javaCallBackRelease(final int luaFunId, final Map<String, Object> params, final boolean release) {
        // Converts the payload with Tool.maptoJsonString on the calling thread, before anything is
        // posted.
        String msg = Tool.maptoJsonString(params);
        this.javaCallBackLua(luaFunId, msg, release);
    }

    /**
     * 简化的 Java 回调 Lua, 只传一个参数
     * @param luaFunId      -5225 不会回调
     * @param msgSimple     参数
     */
    public void javaCallBackEasy(final int luaFunId, final String msgSimple) {
        // Sends msgSimple as the raw string with no map around it, and releases the function.
        this.javaCallBackLua(luaFunId, msgSimple, true);
    }

    /**
     * 简化的 Java 回调 Lua, 回调 成功的情况
     * @param luaFunId     -5225 不会回调
     * @param msgSimple    参数
     */
    public void javaCallBackEasySuccess(final int luaFunId, final String msgSimple) {
        Map<String,Object> params = new WeakHashMap<>();
        // Lua receives a result and a reason field.
        params.put(EasyKey.RESULT, EasyKey.SUCCESS);
        params.put(EasyKey.REASON, msgSimple);
        // Routed through the map path, so the function is released after this call.
        this.javaCallBackLua(luaFunId, params);
    }

    /**
     * 简化的 Java 回调 Lua, 回调 失败的情况
     * @param luaFunId      -5225 不会回调
     * @param msgSimple     参数
     */
    public void javaCallBackEasyFailed(final int luaFunId, final String msgSimple) {
        // Same shape as the success case but with result set to failed, e.g. {result: failed,
        // reason: msgSimple}.
        Map<String,Object> params = new WeakHashMap<>();
        params.put(EasyKey.RESULT, EasyKey.FAILED);
        params.put(EasyKey.REASON, msgSimple);
        this.javaCallBackLua(luaFunId, params);
    }

    /**
     * Java 回调 Lua, 执行全局Lua函数
     * @param luaFunName    全局 Lua 函数名
     * @param params        回调参数
     */
    public void javaCallLuaGloFun(final String luaFunName, final Map<String, Object> params) {
        // Tool.printlnParams runs before the activity check, so it is reached even when the call
        // is dropped.
        Tool.printlnParams(luaFunName, params);
        if (null == mCocos2dx) {
            return ;
        }
        mCocos2dx.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The map is converted inside run on the GL thread, so changes made to params
                // after this method returns but before run appear in what Lua receives.
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(luaFunName, Tool.maptoJsonString(params));
            }
        });
    }

    private void javaCallBackLua(final int luaFunId, final String msg, final boolean release) {
        if (null == mCocos2dx) {
            return ;
        }
        // -5225 marks calls that need no Lua response; the message is then neither passed to
        // Tool.d nor sent.
        if (EasyKey.NOT_CALLBACK != luaFunId) {
            Tool.d("[Java 回调 Lua:%s]", msg);
            mCocos2dx.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunId, msg);
                    // Release follows the call inside the same runnable, so the function is still
                    // valid when it is invoked.
                    if (release) {
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunId);
                    }
                }
            });
        }
    }

    /**
     * The first five keys are control entries stripped by javaCallLuaApi; RESULT, SUCCESS, FAILED
     * and REASON form the payload of the easy success and failure callbacks.
     */
    public static class EasyKey {
        public static final int NOT_CALLBACK = -5225; // 不回调

        public static final String LUAFUNID = "luaFunc";                // 回调 Lua 的 Callback ID
        public static final String LUAGLOFUNNAME = "luaGloFunName";      // 回调 Lua 的 Callback Name
        public static final String RELEASE = "release";                  // 回调后是否释放该Callback
        public static final String LOG = "log";                         // 日志输出
        public static final String SIMPLE = "simple";                    // 简化 Lua 回调参数时，传递的参数

        public static final String RESULT = "result";   // 回调阐述
        public static final String SUCCESS = "success"; // 回调阐述 - 成功
        public static final String FAILED = "failed";   // 回调阐述 - 失败
        public static final String REASON = "reason";   // 回调阐述 - 具体描述

        public static final String MSGTYPE = "msgType"; // 回调阐述 - 消息类型
        public static final String SDKTYPE = "sdkType"; // 回调阐述 - SDK类型
        public static final String APITYPE = "apiType"; // 回调阐述 - API类型
        public static final String MSG     = "msg";     // 回调阐述 - 具体描述
    }

    // SDK 类型
    public static class SDKConfig {
        /**
         * Ids are distinct but not in declaration order; LifecycleHandler passes MBL and
         * Ironsource as the first argument of AppActivity.LifcycleApi.
         */
        public static final int Adjust = 6;
        public static final int Ironsource = 5;
        public static final int MBL = 4;
        public static final int Topon = 3;
        public static final int Ayoomi = 2;
        public static final int UnityAds = 1;
        public static final int TalkingData = 7;
        public static final int OT = 0;
        public static final int Self = -1;
    }
}
