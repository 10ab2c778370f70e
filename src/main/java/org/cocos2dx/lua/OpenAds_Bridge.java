/*
 * Loads and shows one app-open ad through the Google Mobile Ads SDK, using a single shared
 * instance. LoadOpenAd reads the ad unit id from the manifest meta-data "google_open_ads" and
 * requests a portrait ad, and its callback stores the ad and when it loaded. ShowOpenAd shows the
 * stored ad only when no ad is on screen and the stored ad is younger than timeLimit hours;
 * otherwise it starts a load instead. When an ad is dismissed, the stored ad is cleared and a
 * reload starts, so a dismissed ad is never shown again. Showing and show failures are reported
 * through AyoomiApplication.AdEvent.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.util.Log;

import com.ayoomi.sdk.AyoomiApplication;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

/**
 * 开屏广告
 */
public class OpenAds_Bridge {

    private String TAG = "MBLSDK";

    /**
     * Static, so it is shared across instances. It turns true when an ad reaches the screen and
     * false when that ad is dismissed; while it is true, ShowOpenAd falls through to LoadOpenAd.
     */
    private static boolean isShowingAd = false;

    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;//开屏广告回调
    /**
     * Epoch milliseconds of the last successful load. It is 0 until then, which has no effect
     * because appOpenAd is still null.
     */
    private long loadTime = 0;
    private int timeLimit = 4;//过期时间
    /**
     * Ad unit id read by the latest LoadOpenAd call, and also passed to the AdEvent reports. It
     * keeps its last value, or "" if no load has run yet.
     */
    private static String openId = "";

    //构造函数私有化
    private OpenAds_Bridge() {
    }

    //对外提供静态方法供外部访问
    public static OpenAds_Bridge getInstance() {
        return OpenAds_Bridge.SingletonHolder.INSTANCE;
    }

    //静态内置类(单例模式保证内存上只有一个对象)
    private static class SingletonHolder {
        public static final OpenAds_Bridge INSTANCE = new OpenAds_Bridge();
    }

    //展示广告
    public void ShowOpenAd(final Activity activity) {
        // Either case means there is nothing fit to show now, so a load is requested for a later
        // call. For example, the first call after launch finds appOpenAd null and only loads.
        if (isShowingAd || !isAdAvailable()){
            Log.i(TAG,"Can not show open ad -----");
            LoadOpenAd(activity);
            return;
        }
        Log.i(TAG,"Will show open ad -----");
        //展示广告监听
        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {// 被关闭
                        super.onAdDismissedFullScreenContent();
                        Log.i(TAG, "show open ad Dismissed -----");
                        // Set the reference to null so isAdAvailable() returns false.
                        appOpenAd = null;
                        // Cleared before reloading so the next ShowOpenAd is not blocked.
                        isShowingAd = false;

                        // Starts a reload at once so a fresh ad is ready for the next show.
                        LoadOpenAd(activity);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {//展示失败
                        super.onAdFailedToShowFullScreenContent(adError);
                        Log.i(TAG,"show open ad failed -----" + adError.toString());
                        // The failed ad stays stored and no reload starts, so a later ShowOpenAd
                        // tries the same ad again while it is within the time limit.
                        AyoomiApplication.AdEvent("onAdFailedToShowFullScreenContent_"+adError.getMessage(),"OpenAd", "admob","",openId, "", AyoomiApplication.EventValue.FAIL,0);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {// 展示成功
                        super.onAdShowedFullScreenContent();
                        isShowingAd = true;
                        Log.i(TAG, "show open ad success -----");
                        AyoomiApplication.AdEvent("OpenAd","OpenAd", "admob","",openId, "", AyoomiApplication.EventValue.ENTER,0);
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }
                };
        // The callback must be attached before show() so that the dismiss, show and failure events
        // reach the handlers above.
        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        appOpenAd.show(activity);
    }

    //加载广告
    public void LoadOpenAd(final Activity activity) {
        // The id is read again on every load; a missing or empty value stops the load before any
        // request.
        openId = AyoomiApplication.get_meta_data(activity.getApplication(),"google_open_ads");
        Log.i(TAG,"----- google_open_ads = " + openId);
        if(openId == null || openId.equals("")){
            return;
        }
        // No new request is made while a fresh ad is held; an expired ad fails this check and gets
        // replaced.
        if (isAdAvailable()){
            return;
        }

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        super.onAdLoaded(ad);
                        // Runs asynchronously after load() returns. From here on, isAdAvailable is
                        // true for timeLimit hours.
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                        Log.i(TAG,"onAdLoaded -----");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // Nothing is stored on failure; the next ShowOpenAd or LoadOpenAd call
                        // tries again.
                        Log.e(TAG,"onAdFailedToLoad ----- " + loadAdError.toString());
                    }
                };
        AdRequest request = getAdRequest();
        AppOpenAd.load(activity.getApplicationContext(), openId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,loadCallback);
    }

    //广告是否可用
    public boolean isAdAvailable() {
        // An ad counts as available only while a reference is held and it loaded less than
        // timeLimit hours ago; with 4 hours the window is 14,400,000 ms.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(timeLimit);
    }

    //过期时间
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Example: an ad loaded 3 hours ago gives 10,800,000 ms, which is below 3,600,000 × 4, so
        // the result is true. At exactly 4 hours the result is false because the test is strict.
        long dateDifference = (new Date()).getTime() - loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }
}
