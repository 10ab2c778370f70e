/*
 * Checks Tool's static JSON, bean and logging helpers under Robolectric, whose ShadowLog captures
 * log lines to read back. The debug flag is shared static state, so the logging test turns it off
 * only inside try and turns it back on in finally.
 */
package org.cocos2dx.lua;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ToolTest {

    public static class Bean {
        public String getUserName() { return "ann"; }

        public Object getNothing() { return null; }
    }

    @Test
    public void mapToJsonNestsMapsAndLists() {
        Map<String, Object> inner = new HashMap<>();
        inner.put("b", 2);
        Map<String, Object> map = new HashMap<>();
        map.put("m", inner);
        map.put("l", Arrays.asList(inner, inner));
        map.put("e", Collections.emptyList());
        map.put("n", new HashMap<>());
        map.put("o", Arrays.asList(new HashMap<>(), inner));
        // Keys come out sorted (e, l, m, n, o), numbers come out as quoted text (2 becomes "2"),
        // and empty maps and lists nested inside come out as {} and [].
        assertEquals("{\"e\":[],\"l\":[{\"b\":\"2\"},{\"b\":\"2\"}],\"m\":{\"b\":\"2\"},\"n\":{},\"o\":[{},{\"b\":\"2\"}]}",
                Tool.maptoJsonString(map));
        // An empty top-level map gives an empty string, not {}.
        assertEquals("", Tool.maptoJsonString(new HashMap<>()));
    }

    @Test
    public void jsonToMapGivesNullForEmptyOrBadJson() {
        assertNull(Tool.jsonToMap(null));
        assertNull(Tool.jsonToMap(""));
        // An empty object also counts as no result.
        assertNull(Tool.jsonToMap("{}"));
        assertNull(Tool.jsonToMap("{bad"));
        assertEquals(3, Tool.jsonToMap("{\"a\":3}").get("a"));
    }

    @Test
    public void jsonArraysBecomeStringsOrMaps() {
        assertArrayEquals(new String[]{"a", "1", "null", "[2]"}, Tool.jsonArrayToStringArray("[\"a\",1,null,[2]]"));
        assertNull(Tool.jsonArrayToStringArray("[bad"));
        List<Map<String, Object>> list = Tool.jsonObjectToList("[{\"a\":1},{\"b\":\"x\"}]");
        assertEquals(1, list.get(0).get("a"));
        assertEquals("x", list.get(1).get("b"));
        // Parsing stops at the first element that is not an object, so the 2 ends the list,
        // {"b":"x"} is lost and the size is 1.
        assertEquals(1, Tool.jsonObjectToList("[{\"a\":1},2,{\"b\":\"x\"}]").size());
    }

    @Test
    public void beanToMapReadsOwnGetters() {
        Map<String, Object> map = Tool.beanToMap(new Bean());
        // Each key is the getter name without get, in lower case, so getUserName gives username.
        assertEquals("ann", map.get("username"));
        assertEquals("", map.get("nothing"));
        // There are just two entries: a null return is stored as "", and Object's getClass is not
        // read.
        assertEquals(2, map.size());
    }

    @Test
    public void setDebugFalseSilencesLogging() {
        int before = ShadowLog.getLogsForTag(Tool.customTagPrefix).size();
        Tool.setDebug(false);
        try {
            Tool.i("quiet %d", 1);
            Tool.e("quiet");
            assertEquals(before, ShadowLog.getLogsForTag(Tool.customTagPrefix).size());
        } finally {
            Tool.setDebug(true);
        }
        Tool.i("loud %d", 2);
        // The logged text ends with the formatted message after a colon, so "loud %d" with 2 reads
        // "loud 2".
        assertTrue(LuaTestSupport.last(LuaTestSupport.logs(Tool.customTagPrefix)).endsWith(":loud 2"));
    }
}
