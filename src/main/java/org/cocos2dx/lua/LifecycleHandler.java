/*
 * Forwards selected activity lifecycle events to AppActivity.LifcycleApi, tagged with an SDK id
 * from Interaction_Bridge.SDKConfig and a stage code from LifecycleKey, with the Activity put in a
 * map under "activity". Started goes to MBL, Resumed goes to Ironsource and then MBL, and Paused
 * goes to Ironsource; every other callback is left empty. MainApplication registers one instance,
 * so it sees every activity in the process.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class LifecycleHandler implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityStarted(Activity activity) {
        // A new map for each event, so one event's data never carries into the next.
        Map<String, Object> mapData = new HashMap<>();
        mapData.put("activity", activity);
        AppActivity.LifcycleApi(Interaction_Bridge.SDKConfig.MBL, Interaction_Bridge.LifecycleKey.Started, mapData);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        Map<String, Object> mapData = new HashMap<>();
        mapData.put("activity", activity);
        // Both calls share one map, in this order, so anything the Ironsource handler adds to it
        // is visible to the MBL call.
        AppActivity.LifcycleApi(Interaction_Bridge.SDKConfig.Ironsource, Interaction_Bridge.LifecycleKey.Resumed, mapData);
        AppActivity.LifcycleApi(Interaction_Bridge.SDKConfig.MBL, Interaction_Bridge.LifecycleKey.Resumed, mapData);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Map<String, Object> mapData = new HashMap<>();
        mapData.put("activity", activity);
        // Only Ironsource is told about pauses; MBL receives no Paused code from this class.
        AppActivity.LifcycleApi(Interaction_Bridge.SDKConfig.Ironsource, Interaction_Bridge.LifecycleKey.Paused, mapData);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    /**
     * The Pre and Post hooks below do nothing, so no Pre or Post code from LifecycleKey is sent
     * from here.
     */
    @Override
    public void onActivityPreCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityPostCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityPreStarted(Activity activity) {
    }

    @Override
    public void onActivityPostStarted(Activity activity) {
    }

    @Override
    public void onActivityPreResumed(Activity activity) {
    }

    @Override
    public void onActivityPostResumed(Activity activity) {
    }

    @Override
    public void onActivityPrePaused(Activity activity) {
    }

    @Override
    public void onActivityPostPaused(Activity activity) {
    }

    @Override
    public void onActivityPreStopped(Activity activity) {
    }

    @Override
    public void onActivityPostStopped(Activity activity) {
    }

    @Override
    public void onActivityPreSaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityPostSaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityPreDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPostDestroyed(Activity activity) {
    }
}
