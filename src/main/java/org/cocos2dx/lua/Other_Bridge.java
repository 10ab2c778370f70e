/*
 * Routes a numeric API key and a parameter map to a handler; the only key, Key.Log, writes the map
 * as JSON to the debug log.
 */
package org.cocos2dx.lua;

import java.util.Map;

public class Other_Bridge {

    //构造函数私有化
    private Other_Bridge() {
    }

    //对外提供静态方法供外部访问
    public static Other_Bridge getInstance() {
        return SingletonHolder.INSTANCE;
    }

    //静态内置类(单例模式保证内存上只有一个对象)
    private static class SingletonHolder {
        public static final Other_Bridge INSTANCE = new Other_Bridge();
    }

    public static class Key {
        public static final int Log     = 0;
    }

    /**
     * Unknown keys do nothing, and the result is always null because strReturn is never assigned.
     */
    public String OtherApi(int apiKey, Map<String,Object> data, int callBack) {
        String strReturn = null;
        switch (apiKey) {
            case Key.Log: {
                getInstance().OtherLog(data,callBack);
            } break;
        }
        return strReturn;
    }

    public String OtherLog(final Map<String,Object> data, final int callBack) {
        // The one-argument Tool.i is chosen, so a % in the JSON is logged as is.
        Tool.i(Tool.maptoJsonString(data));
        return null;
    }

}
