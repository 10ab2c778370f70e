package org.cocos2dx.lua;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import static org.cocos2dx.lua.LuaTestSupport.*;

/**
 * The start: launches the app under Robolectric and plays the Lua side from the file named by
 * -Dcalls, one call a line: sdkType apiType luaFunc json (json may be empty; # starts a comment).
 * Run with: mvn -q test -Dtest=LuaHost -Dcalls=example/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class LuaHost {

    @Test
    public void play() throws Exception {
        launch();
        int seen = lua().size();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                continue;
            }
            String[] call = line.trim().split("\\s+", 4);
            String json = call.length > 3 ? call[3] : "";
            String result = AppActivity.SDKApi(Integer.parseInt(call[0]), Integer.parseInt(call[1]), json, Integer.parseInt(call[2]));
            idle(11000);
            System.out.println("call   " + line.trim());
            System.out.println("return " + result);
            List<String> received = lua();
            for (String message : received.subList(seen, received.size())) {
                System.out.println("lua    " + message);
            }
            seen = received.size();
        }
    }
}
