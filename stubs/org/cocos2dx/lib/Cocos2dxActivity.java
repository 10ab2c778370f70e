/*
 * Stand-in for the cocos2d-x engine's activity (the engine is not served by any reachable
 * registry). There is no GL thread here: work sent to it runs on the UI thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
