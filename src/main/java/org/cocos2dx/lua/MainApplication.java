/*
 * Registers a single LifecycleHandler on creation, so activity lifecycle events reach the SDK
 * forwarding code.
 */
package org.cocos2dx.lua;

import android.app.Application;
import android.util.Log;

public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        Log.i("MBLSDK", "MainApplication onCreate -----");

        this.registerActivityLifecycleCallbacks(new LifecycleHandler());

    }
}
