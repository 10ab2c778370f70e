/*
 * Static helpers for logging and data conversion, used by the bridge classes. Every log method
 * does nothing when debug is false; otherwise it writes under the tag customTagPrefix and starts
 * the message with the calling class, method, file and line, found by walking the stack past
 * Tool's own frames. The formatted variants pass that prefix and the message together through
 * String.format, while the single-string variants append the text as is. The remaining methods
 * convert between Maps, Lists and org.json values; the JSON parsers catch JSONException and return
 * null or a partial result. The last method reports whether the app is built debuggable.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tool {
    /**
     * Public and mutable; each log call reads it at call time, so a change applies to all later
     * lines.
     */
    public static String customTagPrefix = "MBLSDK";

    /**
     * Starts as true, so logging is on until setDebug(false). The flag gates every log method,
     * printlnParams included.
     */
    private static boolean debug = true;
    public static void setDebug(boolean debugEnable){
        debug = debugEnable;
    }

    /**
     * shouldTrace turns true on a Tool frame, and the first non-Tool frame after it is returned as
     * the caller. Nested Tool calls, such as printlnParams calling d, are passed over because all
     * their frames are Tool frames. Returns null if no non-Tool frame follows a Tool frame.
     */
    private static StackTraceElement getTargetStackTraceElement() {
        // find the target invoked method
        StackTraceElement targetStackTrace = null;
        boolean shouldTrace = false;
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        for (StackTraceElement stackTraceElement : stackTraceElements) {
            boolean isLogMethod = stackTraceElement.getClassName().equals(Tool.class.getName());
            if (shouldTrace && !isLogMethod) {
                targetStackTrace = stackTraceElement;
                break;
            }
            shouldTrace = isLogMethod;
        }
        return targetStackTrace;
    }

    private static String getLogPath(){
        StackTraceElement targetStackTraceElement = getTargetStackTraceElement();
        // For example, a call from TalkingData_Bridge.TDInit yields
        // 【org.cocos2dx.lua.TalkingData_Bridge.TDInit(TalkingData_Bridge.java:n)】, where n is the
        // calling line.
        return "【" + targetStackTraceElement.getClassName() + "."
                + targetStackTraceElement.getMethodName() + "("
                + targetStackTraceElement.getFileName() + ":"
                + targetStackTraceElement.getLineNumber() + ")" + "】";
    }

    public static void i(String msg, Object... args){
        if(debug == false) return;
        // The path prefix becomes part of the format string, so a % in it or in msg is read as a
        // specifier; Tool.i("v=%d", 7) ends with ":v=7".
        Log.i(customTagPrefix, String.format(getLogPath() + ":" + msg,args));
    }

    public static void i(Throwable tr, String msg, Object... args){
        if(debug == false) return;
        Log.i(customTagPrefix, String.format(getLogPath() + ":" + msg,args), tr);
    }

    public static void d(String msg, Object... args){
        if(debug == false) return;
        Log.d(customTagPrefix, String.format(getLogPath() + ":" + msg,args));
    }

    public static void d(Throwable tr, String msg, Object... args){
        if(debug == false) return;
        Log.d(customTagPrefix, String.format(getLogPath() + ":" + msg,args), tr);
    }

    public static void e(String msg, Object... args){
        if(debug == false) return;
        Log.e(customTagPrefix, String.format(getLogPath() + ":" + msg,args));
    }

    public static void e(Throwable tr, String msg, Object... args){
        if(debug == false) return;
        Log.e(customTagPrefix, String.format(getLogPath() + ":" + msg,args),tr);
    }

    /**
     * The single-string overloads join text without String.format. Java picks them over the
     * varargs overloads when only a String is passed, as in Tool.i(json).
     */
    public static  void d(String content) {
        if(debug == false) return;
        Log.d(customTagPrefix, getLogPath() + ":" + content);
    }

    /**
     * A call such as d("x", ex) binds here rather than to d(Throwable-less varargs), so ex is
     * logged as a stack trace instead of a format argument.
     */
    public static  void d(String content, Throwable tr) {
        if(debug == false) return;
        Log.d(customTagPrefix, getLogPath() + ":" + content, tr);
    }

    public static  void e(String content) {
        if(debug == false) return;
        Log.e(customTagPrefix, getLogPath() + ":" + content);
    }

    public static  void e(String content, Throwable tr) {
        if(debug == false) return;
        Log.e(customTagPrefix, getLogPath() + ":" + content, tr);
    }

    public static  void i(String content) {
        if(debug == false) return;
        Log.i(customTagPrefix, getLogPath() + ":" + content);
    }

    public static  void i(String content, Throwable tr) {
        if(debug == false) return;
        Log.i(customTagPrefix, getLogPath() + ":" + content, tr);
    }

    public static  void v(String content) {
        if(debug == false) return;
        Log.v(customTagPrefix, getLogPath() + ":" + content);
    }

    public static  void v(String content, Throwable tr) {
        if(debug == false) return;
        Log.v(customTagPrefix, getLogPath() + ":" + content, tr);
    }

    public static  void w(String content) {
        if(debug == false) return;
        Log.w(customTagPrefix, getLogPath() + ":" + content);
    }

    public static  void w(String content, Throwable tr) {
        if(debug == false) return;
        Log.w(customTagPrefix, getLogPath() + ":" + content, tr);
    }

    /**
     * No caller path here; only the throwable and its stack trace are logged.
     */
    public static  void w(Throwable tr) {
        if(debug == false) return;
        Log.w(customTagPrefix, tr);
    }

    public static  void wtf(String content) {
        if(debug == false) return;
        Log.wtf(customTagPrefix, getLogPath() + ":" + content);
    }

    public static  void wtf(String content, Throwable tr) {
        if(debug == false) return;
        Log.wtf(customTagPrefix, getLogPath() + ":" + content, tr);
    }

    public static  void wtf(Throwable tr) {
        if(debug == false) return;
        Log.wtf(customTagPrefix, tr);
    }

    //打印Map
    public static void printlnParams(String title, Map<String, Object> map){
        d("\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
        // Each line goes through the varargs d. The reported caller is whoever called
        // printlnParams, because the frames of d and printlnParams are both Tool frames.
        d("║%s", title);
        d("\u255f\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500");
        // A null or empty map prints a placeholder line and closes the box.
        if(map == null || map.isEmpty()){
            d("║没有数据");
            d("\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
            return;
        }

        // Entries print in the map's iteration order, one "key = … value = …" line each, with a
        // null value printed as "null".
        Iterator<String> keys = map.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = map.get(key);
            d("║key = %s value = %s", key, String.valueOf(value));
        }
        d("\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
    }

    //map转json
    public static String maptoJsonString(Map<String,Object> map){
        // A null or empty map returns "", not "{}"; a nested empty map is written as {}.
        StringBuffer jsonString = new StringBuffer();
        if(map == null || map.isEmpty()){
            return jsonString.toString();
        }

        jsonString.append("{");
        Set<String> keySet = map.keySet();
        Iterator<String> it = keySet.iterator();
        while (it.hasNext()) {
            String key = it.next();
            Object value = map.get(key);
            // Nested maps are written by recursion. The empty check is needed because the
            // recursive call would return "" rather than {} for an empty map.
            if (value instanceof Map) {
                Map map2 = (Map) value;
                jsonString.append("\"" + key + "\":" + (map2.isEmpty() ? "{}" : maptoJsonString(map2)) + ",");
            } else if (value instanceof List) {
                // Each list element is cast to Map, so a list of strings or numbers throws
                // ClassCastException, and a null element also ends up as {}. An empty list gives
                // [].
                List lst = (List) value;
                jsonString.append("\"" + key + "\":[");
                int lstlength = lst.size();
                for (int i = 0; i < lstlength; i++) {
                    String lst_string = maptoJsonString((Map) lst.get(i));
                    if (lst_string.isEmpty()) {
                        lst_string = "{}";
                    }
                    // Only the last element is written without a trailing comma, so two elements
                    // come out as [a,b].
                    if ((lstlength - 1) == i) {
                        jsonString.append(lst_string);
                    } else {
                        jsonString.append(lst_string + ",");
                    }
                }
                jsonString.append("],");
            } else {
                // Scalars are quoted by string concatenation with no escaping, so {"n":5} becomes
                // {"n":"5"} and a null value becomes "null" in quotes.
                jsonString.append("\"" + key + "\":\"" + value + "\",");
            }
        }
        // Every entry ends with a comma, and the map is non-empty here, so this always removes the
        // final entry's comma before the closing brace.
        jsonString.deleteCharAt(jsonString.lastIndexOf(","));
        jsonString.append("}");
        return jsonString.toString();
    }

    /**
     * Only methods declared by the bean's own class are scanned, not inherited ones. Each method
     * whose name starts with "get" gives a key made of the rest of its name in lower case; for
     * example, getUserName gives "username".
     */
    public static Map<String, Object> beanToMap(Object bean) {
        Class type = bean.getClass();
        Map<String, Object> returnMap = new HashMap<String, Object>();
        Method[] m = type.getDeclaredMethods();
        for (Method method : m) {
            if (method.getName().startsWith("get")) {
                String field = method.getName();
                field = field.substring(3).toLowerCase(Locale.ENGLISH);
                Object value;
                try {
                    // A getter that needs arguments, or cannot be accessed, throws here. Its value
                    // becomes null and is stored as "", the same as a getter that returns null.
                    value = method.invoke(bean);
                } catch (Exception e) {
                   value = null;
                   e("error"+e.toString());
                }
                returnMap.put(field, (value == null ? "" : value.toString()));
            }
        }
        return returnMap;
    }

    //JsonObject转Map<String,Object>
    public static Map<String, Object> jsonObjectToMap(Object data) {
        // Anything other than a JSONObject, including null, gives null. Values are stored as get
        // returns them, so nested objects and arrays stay JSONObject and JSONArray.
        if (data != null) {
            if (data instanceof JSONObject) {
                JSONObject jsonObj = ((JSONObject) data);
                Map<String, Object> retMap = null;
                try {
                    retMap = new HashMap<String, Object>();
                    Iterator<String> keys = jsonObj.keys();
                    while (keys.hasNext()) {
                        String id = String.valueOf(keys.next());
                        Object objectJson = jsonObj.get(id);
                        retMap.put(id, objectJson);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return retMap;
            }
        }
        return null;
    }

    //JsonArray转List<Map<String, Object>>
    public static List<Map<String, Object>> jsonArrayToList(Object data) {
        // On the first element that is not a JSON object, getJSONObject throws, and the list built
        // so far is returned.
        if (data != null) {
            if (data instanceof JSONArray) {
                JSONArray items = ((JSONArray) data);
                List<Map<String, Object>> retList = null;
                try {
                    retList = new ArrayList<>();
                    int length = items.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObj = items.getJSONObject(i);
                        retList.add(jsonObjectToMap(jsonObj));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return retList;
            }
        }
        return null;
    }

    //json转Map
    public static Map<String, Object> jsonToMap(String data) {
        Map<String, Object> retMap = null;
        try {
            // An empty string and "{}" both give null, not an empty map; malformed text is logged
            // and also gives null.
            if (data != null && data.length() > 0 && !"{}".equals(data)) {
                JSONObject jsonObj = (new JSONObject(data));

                Iterator<String> keys = jsonObj.keys();
                retMap = new HashMap<String, Object>();
                while (keys.hasNext()) {
                    String id = String.valueOf(keys.next());
                    Object objectJson = jsonObj.get(id);
                    retMap.put(id, objectJson);
                }
                return retMap;
            }
        } catch (JSONException e) {
            e("error:json->%s", e.toString());
        }
        return retMap;
    }

    //json转[String]
    public static String[] jsonArrayToStringArray(String data) {
        String[] retArray = null;
        try {
            if (data != null && data.length() > 0) {
                JSONArray array = (new JSONArray(data));
                retArray = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    // Each element becomes text through String.valueOf, so the number 3 becomes
                    // "3" and a nested object becomes its JSON text. A parse error gives null.
                    retArray[i] = String.valueOf(array.get(i));
                }
            }
        } catch (JSONException e) {
            e("error:jsonArray->%s", e.toString());
        }
        return retArray;
    }

    //json数组转List<Map<String, Object>>
    public static List<Map<String, Object>> jsonObjectToList(String data) {
        JSONArray array = null;
        List<Map<String, Object>> list = null;
        try {
            if (data != null && data.length() > 0) {
                array = new JSONArray(data);
                list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // Every element must be a JSON object; getJSONObject throws for any other
                    // element, which is logged, and the list keeps the elements before it.
                    JSONObject jsonObj = array.getJSONObject(i);
                    Map<String, Object> retMap = new HashMap<String, Object>();

                    Iterator<String> keys = jsonObj.keys();
                    while (keys.hasNext()) {
                        String id = String.valueOf(keys.next());
                        Object objectJson = jsonObj.get(id);
                        retMap.put(id, objectJson);
                    }
                    list.add(retMap);
                }
            }
        } catch (JSONException e) {
            e("error:jsonObject->%s", e.toString());
        }
        return list;
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the application flags; any exception gives false.
     */
    public static boolean isApkDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }
}
