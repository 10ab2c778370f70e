/*
 * Routes numbered requests from Lua to the AyoomiApplication SDK for ads, purchases, offerwalls
 * and level or custom events. It answers either with a returned string or later through
 * Interaction_Bridge callbacks keyed by the caller's id. MBLApi picks one method per Key code;
 * apart from MBLInit, MBLIsInit and MBLInfo, each method returns "failed" until the init callback
 * started by MBLInit sets isInit. An IronSource impression listener, delayHandler on the main
 * looper and the show methods share ad state through fields: impressions set readiness flags and
 * impressionData, the handler polls readiness and tells a Lua global, and after a reward or close
 * it builds adData, which MBLGetAdData returns from memory or from SharedPreferences. Impressions
 * and init also feed TalkingData_Bridge events and MintegralBidding prices.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.ayoomi.sdk.AyoomiApplication;
import com.ayoomi.sdk.AyoomiData;
import com.ayoomi.sdk.OnAyoomiInitedListener;
import com.ayoomi.sdk.Order;
import com.google.gson.Gson;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * LUA和JAVA交互类
 */
public class MBL_Bridge {
    private final String TAG = "MBLSDK";
    /**
     * Activity captured once in the constructor. It is the context for SharedPreferences,
     * runOnUiThread and every ad show call, so each of those needs it to be non-null.
     */
    private Activity s_instance;
    /**
     * Set true only inside the AyoomiApplication init callback in MBLInit. While it is false,
     * every method except MBLInit, MBLIsInit and MBLInfo returns "failed" without calling the SDK.
     */
    private boolean isInit = false;
    /**
     * Integer request codes that MBLApi switches on. Lua passes one of these as apiType, so
     * renumbering a constant changes which method an existing call reaches.
     */
    public static class Key {
        public final static int MBL_Init = 0;
        public final static int MBL_IsInit = 1;
        public final static int MBL_Info = 2;
        public final static int MBL_LevelEvent = 3;
        public final static int MBL_CustomEvent = 4;
        public final static int MBL_WithdrawList = 5;
        public final static int MBL_Withdraw = 6;
        public final static int MBL_RewardedVideo = 7;
        public final static int MBL_Interstitial = 8;
        public final static int MBL_RewardAdIsReady = 9;
        public final static int MBL_InterstitialIsReady = 10;
        public final static int MBL_ShowOfferwall = 11;
        public final static int MBL_GetOfferwall = 12;
        public final static int MBL_GGAppReview = 13;
        public final static int MBL_RandomIdByUUId = 14;
        public final static int MBL_GGPay = 15;
        public final static int MBL_GGQueryAllPurchases = 16;
        public final static int MBL_Banner = 17;
        public final static int MBL_GetBannerSize = 18;
        public final static int MBL_DestroyBanner = 19;
        public final static int MBL_SetBannerSize = 20;
        public final static int MBL_Open = 21;
        public final static int MBL_GetAdData = 22;
    }

    /**
     * Each of these ids holds a single Lua callback, and a newer call overwrites it. Replies meant
     * for an earlier request then go to the latest caller. NOT_CALLBACK is the same id that internal
     * calls pass when no Lua callback is wanted.
     */
    public int BannerFuncId = Interaction_Bridge.EasyKey.NOT_CALLBACK;//添加Banner回调函数ID
    public int GoldCashFuncId = Interaction_Bridge.EasyKey.NOT_CALLBACK;//获取提现记录函数ID
    public int CashOutFuncId = Interaction_Bridge.EasyKey.NOT_CALLBACK;//提现回调
    /**
     * Set by MBLShowOfferwall and read when the offerwall closes, both to request credits and to
     * address the close reply.
     */
    public int ShowOfferwallFuncId = Interaction_Bridge.EasyKey.NOT_CALLBACK;//展示积分墙回调函数ID
    /**
     * Overwritten by each MBLGetOfferwall call, including the one made from the offerwall close
     * handler. It is read only when credits arrive, so the reply goes to whichever id was stored
     * last.
     */
    public int GetOfferwallFuncId = Interaction_Bridge.EasyKey.NOT_CALLBACK;//获取积分墙奖励回调函数ID

    /**
     * Holder idiom: the JVM initializes this class once, on the first getInstance call, so
     * concurrent first calls still get a single instance.
     */
    private static class SingletonHolder { public final static MBL_Bridge INSTANCE = new MBL_Bridge(); }
    public static MBL_Bridge getInstance() { return SingletonHolder.INSTANCE; }

    /**
     * Runs at the first getInstance. The activity reference is kept from this moment on and never
     * refreshed, so Interaction_Bridge must already hold its activity when anything first touches
     * MBL_Bridge.
     */
    private MBL_Bridge() {
        s_instance = Interaction_Bridge.getInstance().getCocos2dx();
    }

	/**
	 * Bound to the main looper, so each case runs on the UI thread whatever thread posts it.
	 * Codes: 0 polls rewarded readiness, 1 polls interstitial readiness, 2 reports the banner
	 * result, 5 and 6 build the last-ad record for a rewarded video or an interstitial. The 3000
	 * ms TD_ChargeSuccess Runnable from the impression listener also runs here.
	 */
	private Handler delayHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Polls every 500 ms until MBLRewardAdIsReady answers success, then tells Lua
                // once, with adType 0. RewardView_Exist is the stop flag: MBLInit and each
                // rewarded impression start a chain, several chains can be queued at once, and
                // each one ends at the first message that finds the flag set. Before init the
                // readiness check returns "failed", so the chain keeps going until init completes
                // and an ad loads.
                case 0: {
                    // Returning here ends this chain without queuing another poll.
                    if(true == RewardView_Exist){
                        return;
                    }
                    // Null params are accepted because MBLRewardAdIsReady never reads apiParam.
                    if(MBL_Bridge.getInstance().MBLRewardAdIsReady(null,Interaction_Bridge.EasyKey.NOT_CALLBACK).equals("success") ){
                        //成功
                        RewardView_Exist = true;
                        Map<String,Object> msgData = new HashMap<String,Object>();
                        msgData.put("result","success");
                        msgData.put("reason","激励视频广告准备完毕");
                        msgData.put("adType",0);
                        // The notice goes to a Lua global function rather than a callback id, so
                        // Lua gets it without having asked.
                        Interaction_Bridge.getInstance().javaCallLuaGloFun("Func_MBL_Ad_IsReady",msgData);
                    }else{
                        // sendEmptyMessageDelayed does not merge with messages already queued, so
                        // a second chain adds polls rather than replacing the first.
                        delayHandler.sendEmptyMessageDelayed(0,500);
                    }
                    break;
                }
                // Same polling as code 0, for interstitials: Interstitial_Exist is the stop flag
                // and the notice carries adType 1.
                case 1:{
                    if(true == Interstitial_Exist){
                        return;
                    }
                    if(MBL_Bridge.getInstance().MBLInterstitialIsReady(null,Interaction_Bridge.EasyKey.NOT_CALLBACK).equals("success") ){
                        //成功
                        Interstitial_Exist = true;
                        Map<String,Object> msgData = new HashMap<String,Object>();
                        msgData.put("result","success");
                        msgData.put("reason","插屏广告准备完毕");
                        msgData.put("adType",1);
                        Interaction_Bridge.getInstance().javaCallLuaGloFun("Func_MBL_Ad_IsReady",msgData);
                    }else{
                        delayHandler.sendEmptyMessageDelayed(1,500);
                    }
                    break;
                }
                // Runs 10000 ms after OnBanner calls CreateBanner. Banner_Exist turns true only on
                // a banner impression in the listener, and OnBanner clears it before creating, so
                // success here means a banner impression arrived after this create and no destroy
                // followed. The reply goes to BannerFuncId, the id from the latest OnBanner call.
                case 2:{
                    if(true == Banner_Exist){
                        Map<String,Object> msgData = new HashMap<String,Object>();
                        msgData.put("result","success");
                        msgData.put("reason","导航广告播放成功");
                        Interaction_Bridge.getInstance().javaCallBackLua(BannerFuncId,msgData);
                    }else{
                        Map<String,Object> msgData = new HashMap<String,Object>();
                        msgData.put("result","failed");
                        msgData.put("reason","导航广告播放失败");
                        Interaction_Bridge.getInstance().javaCallBackLua(BannerFuncId,msgData);
                    }
                    break;
                }
                // Builds the record for the rewarded video just finished; it is posted from
                // onReward. OnRewardedVideo nulls impressionData before showing, so a non-null
                // value here means an IronSource impression arrived after that show call, and its
                // fields are used. Otherwise the data comes from the MaxAd held by AdapterMAX.
                // Example: an IronSource impression with revenue 0.02 and no segment gives Group
                // IronSource, Revenue 0.02, LifetimeRevenue, and no SegmentName key.
                case 5:{
                    adData = new HashMap<String,Object>();
                    adData.put("AdType","RewardVideo");
                    // Local wall-clock time when the record is built, formatted with the default
                    // locale and time zone.
                    adData.put("time",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    if( null == impressionData )
                    {
                        try{
                            // This reads a private SDK field by reflection. Any failure is caught
                            // below, including a null field that leaves maxAd null. In that case
                            // adData keeps only AdType and time.
                            Field f = Class.forName("com.ayoomi.sdk.adapter.AdapterMAX").getDeclaredField("impData_reward");
                            f.setAccessible(true);
                            maxAd = (MaxAd) f.get(AyoomiApplication.max);
                            String AdUnitId = maxAd.getAdUnitId();
                            String CreativeId = maxAd.getCreativeId();
                            String Placement = maxAd.getPlacement();
                            String NetworkName = maxAd.getNetworkName();
                            double Revenue = maxAd.getRevenue();

                            // Group records which source filled the record, so readers can tell
                            // the MAX keys (AdUnitId, CreativeId, NetworkName) from the IronSource
                            // ones.
                            adData.put("Group","MAX");
                            adData.put("Revenue",Revenue);

                            if( null != AdUnitId ){
                                adData.put("AdUnitId",AdUnitId);
                            }
                            if( null != CreativeId ){
                                adData.put("CreativeId",CreativeId);
                            }
                            if( null != Placement ){
                                adData.put("Placement",Placement);
                            }
                            if( null != NetworkName ){
                                adData.put("NetworkName",NetworkName);
                            }
                        }catch(Exception e){
                            Tool.e("Get impData_reward ----- error:",e);
                        }
                    }
                    else
                    {
                        // IronSource path: both revenue numbers are written whatever their value,
                        // while each string goes in only when non-null, so absent fields are
                        // missing keys rather than null values.
                        String Ab = impressionData.getAb();//	Ab test group name - not for production
                        String AdNetwork = impressionData.getAdNetwork();
                        String AdUnit = impressionData.getAdUnit();
                        String AuctionId = impressionData.getAuctionId();//	IronSource UUID for auction response
                        String Country = impressionData.getCountry();
                        String EncryptedCPM = impressionData.getEncryptedCPM();
                        String InstanceId = impressionData.getInstanceId();
                        String InstanceName = impressionData.getInstanceName();
                        String Placement = impressionData.getPlacement();
                        String Precision = impressionData.getPrecision();
                        String SegmentName = impressionData.getSegmentName();
                        double LifetimeRevenue = impressionData.getLifetimeRevenue();//	The lifetime revenue per impression
                        double Revenue = impressionData.getRevenue();//	The revenue per impression

                        adData.put("Group","IronSource");
                        adData.put("LifetimeRevenue",LifetimeRevenue);
                        adData.put("Revenue",Revenue);

                        if( null != Ab ){
                            adData.put("Ab",Ab);
                        }
                        if( null != AdNetwork ){
                            adData.put("AdNetwork",AdNetwork);
                        }
                        if( null != AdUnit ){
                            adData.put("AdUnit",AdUnit);
                        }
                        if( null != AuctionId ){
                            adData.put("AuctionId",AuctionId);
                        }
                        if( null != Country ){
                            adData.put("Country",Country);
                        }
                        if( null != EncryptedCPM ){
                            adData.put("EncryptedCPM",EncryptedCPM);
                        }
                        if( null != InstanceId ){
                            adData.put("InstanceId",InstanceId);
                        }
                        if( null != InstanceName ){
                            adData.put("InstanceName",InstanceName);
                        }
                        if( null != Placement ){
                            adData.put("Placement",Placement);
                        }
                        if( null != Precision ){
                            adData.put("Precision",Precision);
                        }
                        if( null != SegmentName ){
                            adData.put("SegmentName",SegmentName);
                        }
                    }

                    // The JSON is taken before jsonString is added, so the stored text never holds
                    // its own jsonString key. The in-memory map then carries both the fields and
                    // that text.
                    Gson gson = new Gson();
                    String jsonString = gson.toJson(adData);
                    adData.put("jsonString",jsonString);
                    Tool.i("----- jsonString = " + jsonString);
                    // The JSON is persisted so MBLGetAdData can still answer after a restart, when
                    // adData is null. commit writes synchronously on the UI thread.
                    SharedPreferences sp = s_instance.getSharedPreferences("AdData", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("jsonString",jsonString);
                    editor.commit();
                    break;
                }
                // Same record as code 5 for an interstitial, posted from onClosed. The MAX path
                // reads impData_inters instead of impData_reward, and AdType is Interstitial.
                case 6:{
                    adData = new HashMap<String,Object>();
                    adData.put("AdType","Interstitial");
                    adData.put("time",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    if( null == impressionData )
                    {
                        try{
                            Field f = Class.forName("com.ayoomi.sdk.adapter.AdapterMAX").getDeclaredField("impData_inters");
                            f.setAccessible(true);
                            maxAd = (MaxAd) f.get(AyoomiApplication.max);
                            String AdUnitId = maxAd.getAdUnitId();
                            String CreativeId = maxAd.getCreativeId();
                            String Placement = maxAd.getPlacement();
                            String NetworkName = maxAd.getNetworkName();
                            double Revenue = maxAd.getRevenue();

                            adData.put("Group","MAX");
                            adData.put("Revenue",Revenue);

                            if( null != AdUnitId ){
                                adData.put("AdUnitId",AdUnitId);
                            }
                            if( null != CreativeId ){
                                adData.put("CreativeId",CreativeId);
                            }
                            if( null != Placement ){
                                adData.put("Placement",Placement);
                            }
                            if( null != NetworkName ){
                                adData.put("NetworkName",NetworkName);
                            }
                        }catch(Exception e){
                            Tool.e("Get impData_inters ----- error:",e);
                        }
                    }
                    else
                    {
                        String Ab = impressionData.getAb();//	Ab test group name - not for production
                        String AdNetwork = impressionData.getAdNetwork();
                        String AdUnit = impressionData.getAdUnit();
                        String AuctionId = impressionData.getAuctionId();//	IronSource UUID for auction response
                        String Country = impressionData.getCountry();
                        String EncryptedCPM = impressionData.getEncryptedCPM();
                        String InstanceId = impressionData.getInstanceId();
                        String InstanceName = impressionData.getInstanceName();
                        String Placement = impressionData.getPlacement();
                        String Precision = impressionData.getPrecision();
                        String SegmentName = impressionData.getSegmentName();
                        double LifetimeRevenue = impressionData.getLifetimeRevenue();//	The lifetime revenue per impression
                        double Revenue = impressionData.getRevenue();//	The revenue per impression

                        adData.put("Group","IronSource");
                        adData.put("LifetimeRevenue",LifetimeRevenue);
                        adData.put("Revenue",Revenue);

                        if( null != Ab ){
                            adData.put("Ab",Ab);
                        }
                        if( null != AdNetwork ){
                            adData.put("AdNetwork",AdNetwork);
                        }
                        if( null != AdUnit ){
                            adData.put("AdUnit",AdUnit);
                        }
                        if( null != AuctionId ){
                            adData.put("AuctionId",AuctionId);
                        }
                        if( null != Country ){
                            adData.put("Country",Country);
                        }
                        if( null != EncryptedCPM ){
                            adData.put("EncryptedCPM",EncryptedCPM);
                        }
                        if( null != InstanceId ){
                            adData.put("InstanceId",InstanceId);
                        }
                        if( null != InstanceName ){
                            adData.put("InstanceName",InstanceName);
                        }
                        if( null != Placement ){
                            adData.put("Placement",Placement);
                        }
                        if( null != Precision ){
                            adData.put("Precision",Precision);
                        }
                        if( null != SegmentName ){
                            adData.put("SegmentName",SegmentName);
                        }
                    }

                    Gson gson = new Gson();
                    String jsonString = gson.toJson(adData);
                    adData.put("jsonString",jsonString);
                    Tool.i("----- jsonString = " + jsonString);
                    SharedPreferences sp = s_instance.getSharedPreferences("AdData", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("jsonString",jsonString);
                    editor.commit();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Selects the fallback order in the readiness and show methods: 1 tries rewarded then
     * interstitial, 2 the reverse, and any other value uses only the requested type. It starts at
     * 0 and no method here assigns it, so the default branches are the ones that run.
     */
    private int priority = 0;//优先级
    //渠道所需属性
    private String language = "zh";
    private String area = "CN";
    private String adid = "adid";
    private boolean is_organic = false;
    private String network = "network";
    private String adgroup = "adgroup";
    private String creative = "creative";
    /**
     * RewardView_Exist and Interstitial_Exist stop the delayHandler polls, and the impression
     * listener resets them to false to restart polling. Banner_Exist is set by a banner impression
     * and cleared by MBLDestroyBanner.
     */
    private boolean RewardView_Exist = false;
    private boolean Interstitial_Exist = false;
    private boolean Banner_Exist = false;
    /**
     * Set true in OnRewardedVideo and OnInterstitial only when the ad is ready at show time, and
     * cleared in onReward and onClosed.
     */
    private boolean RewardView_Playing = false;
    private boolean Interstitial_Playing = false;
    /**
     * Latest IronSource rewarded or interstitial impression. It is nulled at each show start so
     * that codes 5 and 6 can tell whether an impression arrived during that show; banner and other
     * impressions never set it.
     */
    private ImpressionData impressionData = null;
    /**
     * Record of the last finished ad, rebuilt by codes 5 and 6. It stays null until the first such
     * ad in this process, which makes MBLGetAdData fall back to the SharedPreferences copy.
     */
    private Map<String ,Object> adData = null;
    /**
     * MaxAd read by reflection in codes 5 and 6. It keeps its previous value when reflection fails
     * before the assignment.
     */
    private MaxAd maxAd = null;//广告数据

    /**
     * 根据 apiType 分发 Lua 调用
     */
    public String MBLApi(int apiType, Map<String,Object> apiParam,int callBackFunId) {
        // Maps apiType to one method and returns that method's string unchanged, so the return can
        // be "success", "failed", a JSON text (MBLGetAdData), an id (MBLRandomIdByUUId) or an
        // order code (MBLGGPay). An apiType with no case returns null. Replies that need SDK
        // results come later through callBackFunId, not through this return.
        Tool.i("xxxxx -> MBLApi apiType = %d;",apiType);
        String retInfo = null;
        switch (apiType) {
            case Key.MBL_Init:
            {
                retInfo = MBLInit(apiParam,callBackFunId);
                break;
            }
            case Key.MBL_IsInit:
            {
                retInfo = MBLIsInit(apiParam,callBackFunId);
                break;
            }
            case Key.MBL_Info:
            {
                retInfo = MBLInfo(apiParam,callBackFunId);
                break;
            }
            case Key.MBL_LevelEvent:
            {
                retInfo = MBLLevelEvent(apiParam,callBackFunId);
                break;
            }
            case Key.MBL_CustomEvent:
            {
                retInfo = MBLCustomEvent(apiParam,callBackFunId);
                break;
            }
            case Key.MBL_WithdrawList:
            {
                retInfo = MBLWithdrawList(apiParam,callBackFunId);
                break;
            }
            case Key.MBL_Withdraw:
            {
                retInfo = MBLWithdraw(apiParam,callBackFunId);
                break;
            }
            case Key.MBL_RewardedVideo:
            {
                retInfo = MBLRewardedVideo(apiParam,callBackFunId);
                break;
            }
            case Key.MBL_Interstitial:
            {
                retInfo = MBLInterstitial(apiParam,callBackFunId);
                break;
            }
            case Key.MBL_RewardAdIsReady:
            {
                retInfo = MBLRewardAdIsReady(apiParam,callBackFunId);
                break;
            }
            case Key.MBL_InterstitialIsReady:
            {
                retInfo = MBLInterstitialIsReady(apiParam,callBackFunId);
                break;
            }
            case Key.MBL_ShowOfferwall:
            {
                retInfo = MBLShowOfferwall(apiParam,callBackFunId);
                break;
            }
            case Key.MBL_GetOfferwall:
            {
                retInfo = MBLGetOfferwall(apiParam,callBackFunId);
                break;
            }
            case Key.MBL_GGAppReview:
            {
                retInfo = MBLGGAppReview(apiParam,callBackFunId);
                break;
            }
            case Key.MBL_RandomIdByUUId:
            {
                retInfo = MBLRandomIdByUUId(apiParam,callBackFunId);
                break;
            }
            case Key.MBL_GGPay:
            {
                retInfo = MBLGGPay(apiParam,callBackFunId);
                break;
            }
            case Key.MBL_GGQueryAllPurchases:
            {
                retInfo = MBLGGQueryAllPurchases(apiParam,callBackFunId);
                break;
            }
            case Key.MBL_Banner:
            {
                retInfo = MBLBanner(apiParam,callBackFunId);
                break;
            }
            case Key.MBL_DestroyBanner:
            {
                retInfo = MBLDestroyBanner(apiParam,callBackFunId);
                break;
            }
            case Key.MBL_Open:{
                retInfo = MBLOpen(apiParam,callBackFunId);
                break;
            }
            case Key.MBL_GetAdData:{
                retInfo = MBLGetAdData(apiParam,callBackFunId);
                break;
            }
            default:
                break;
        }
        return retInfo;
    }

    /**
     * Registers the IronSource impression listener, reads the locale, then starts
     * AyoomiApplication init. It returns "success" at once, so isInit is still false right after
     * the return. When the init callback runs, it sets isInit, stores the channel data, starts
     * MintegralBidding, sends the Active event and queues the first readiness polls for both ad
     * types.
     */
    public String MBLInit(Map<String,Object> apiParam,int callBackFunId) {
            //初始化函数
            Log.i(TAG, "MBLInit -----");
            IronSource.addImpressionDataListener(new ImpressionDataListener() {
                @Override
                public void onImpressionSuccess(ImpressionData impressionData) {
                    // Each impression is reported to TalkingData_Bridge as a charge request, and
                    // 3000 ms later as a charge success. AdUnit selects the side effects:
                    // rewarded_video and interstitial store the impression, clear their ready flag
                    // and restart polling, so Lua hears again when the next ad loads; banner sets
                    // Banner_Exist for the code 2 check. Each of these three branches also passes
                    // Revenue to MintegralBidding and counts the view with AddEvent.
                    Tool.i("----- onImpressionSuccess impressionData = "+impressionData.toString());
                    String AdUnit = impressionData.getAdUnit();
                    String adNetwork = impressionData.getAdNetwork();
                    double Revenue = impressionData.getRevenue();
                    // A millisecond timestamp serves as the order id for this impression. It is
                    // captured so the delayed TD_ChargeSuccess call reports against the same id.
                    final String orderId = String.valueOf(System.currentTimeMillis());
                    Map<String,Object> mapTalkingData = new HashMap<>();
                    mapTalkingData.put("orderId",orderId);
                    mapTalkingData.put("iapId",adNetwork);
                    mapTalkingData.put("currencyType","USD");
                    // Revenue is sent as a USD amount and the ad network name as iapId. For
                    // example, revenue 0.015 from a network named N becomes iapId N,
                    // currencyAmount 0.015 and virtualCurrencyAmount 1.0.
                    mapTalkingData.put("currencyAmount",Revenue);
                    mapTalkingData.put("virtualCurrencyAmount",1.0);
                    // equals is called on the constant, so a null AdUnit falls through to the last
                    // branch and is stored as paymentType null.
                    if( "rewarded_video".equals(AdUnit) ){
                        MBL_Bridge.getInstance().impressionData = impressionData;
                        // Clearing the flag before queuing code 0 restarts the poll; without it
                        // the new chain would stop at its first message.
                        RewardView_Exist = false;
                        delayHandler.sendEmptyMessageDelayed(0,500);
                        AddEvent(0,0);
                        mapTalkingData.put("paymentType","Video AD");
                        MintegralBidding.getInstance().SetRewardPrice(Revenue);
                    }else if( "interstitial".equals(AdUnit) ){
                        MBL_Bridge.getInstance().impressionData = impressionData;
                        Interstitial_Exist = false;
                        delayHandler.sendEmptyMessageDelayed(1,500);
                        AddEvent(0,1);
                        mapTalkingData.put("paymentType","Int AD");
                        MintegralBidding.getInstance().SetIntVideoPrice(Revenue);
                        MintegralBidding.getInstance().SetIntImgPrice(Revenue);
                        // Only the interstitial branch also asks MintegralBidding to load an
                        // interstitial video, after setting both interstitial prices from this
                        // revenue.
                        MintegralBidding.getInstance().LoadInterstitialVideo(s_instance);
                    }else if("banner".equals(AdUnit) ){
                        Banner_Exist = true;
                        AddEvent(0,2);
                        mapTalkingData.put("paymentType","Banner AD");
                        MintegralBidding.getInstance().SetBannerPrice(Revenue);
                    }else{
                        mapTalkingData.put("paymentType",AdUnit);
                    }
                    // Sent for every impression, including ad units that match no branch above.
                    TalkingData_Bridge.getInstance().TDApi(TalkingData_Bridge.Key.TD_ChargeRequest,mapTalkingData, Interaction_Bridge.EasyKey.NOT_CALLBACK);
                    // This runs 3000 ms later on the main looper, using the same orderId as the
                    // TD_ChargeRequest call above.
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Tool.i("观看广告[%s]完毕 TD 统计收入 ----- orderId:%s; %s;",AdUnit,orderId,String.valueOf(System.currentTimeMillis()));
                            Map<String,Object> mapTalkingData = new HashMap<>();
                            mapTalkingData.put("orderId",orderId);
                            TalkingData_Bridge.getInstance().TDApi(TalkingData_Bridge.Key.TD_ChargeSuccess,mapTalkingData, Interaction_Bridge.EasyKey.NOT_CALLBACK);
                        }
                    }, 3000);
                }
            });
            // 获取系统语言
            language = Locale.getDefault().getLanguage();
            area = Locale.getDefault().getCountry();
            // Start time for returnTime, the init duration in milliseconds written to the log.
            final long currTime = System.currentTimeMillis();
            AyoomiApplication.onAyoomiInit(new OnAyoomiInitedListener() {
                @Override
                public void onAyoomiInited(AyoomiData ayoomiData) {
                    // isInit is set before anything else in this callback, so the gated calls made
                    // below and from then on are allowed.
                    final long returnTime = (System.currentTimeMillis() - currTime);
                    isInit = true;
                    adid = ayoomiData.adid;
                    is_organic = ayoomiData.is_organic;
                    network = ayoomiData.network;
                    adgroup = ayoomiData.adgroup;
                    creative = ayoomiData.creative;
                    // MintegralBidding receives the SDK's entryData only once init completes.
                    MintegralBidding.getInstance().Init(ayoomiData.entryData, s_instance);
                    Tool.i("xxxxx -> adid:%s; 自然量:%b; 网络:%s; 广告组:%s; 创作者:%s; 语言:%s; 国家:%s; 初始化花费时间:%d毫秒;",adid,is_organic, network, adgroup, creative, language, area, returnTime);
                    IronSource.setAdaptersDebug(true);
                    // One Active event per init callback; is_organic is sent as the text true or
                    // false rather than as a boolean.
                    Map<String,Object> mapForEvent = new HashMap<>();
                    mapForEvent.put("eventId","Active");
                    mapForEvent.put("adid",adid);
                    if( is_organic ){
                        mapForEvent.put("is_organic","true");
                    }else{
                        mapForEvent.put("is_organic","false");
                    }
                    mapForEvent.put("network",network);
                    mapForEvent.put("adgroup",adgroup);
                    mapForEvent.put("creative",creative);
                    mapForEvent.put("language",language);
                    mapForEvent.put("area",area);
                    TalkingData_Bridge.getInstance().TDApi(TalkingData_Bridge.Key.TD_Event,mapForEvent, Interaction_Bridge.EasyKey.NOT_CALLBACK);

                    //轮询广告是否就绪
                    delayHandler.sendEmptyMessageDelayed(0,500);
                    delayHandler.sendEmptyMessageDelayed(1,500);
                }
            });

        return "success";
    }

    /**
     * Synchronous check with no callback; it returns "success" once the init callback has run.
     */
    public String MBLIsInit(Map<String,Object> apiParam,int callBackFunId) {
        if( true == isInit ){
            return "success";
        }else{
            return "failed";
        }
    }

    /**
     * Not gated on init: it returns "success" in both branches and reports through callBackFunId
     * instead, with the channel fields once initialized, or with only result and reason before
     * that.
     */
    public String MBLInfo(Map<String,Object> apiParam,int callBackFunId) {
        if( true == isInit ) {
            Map<String,Object> msgData = new HashMap<String,Object>();
            msgData.put("result","success");
            msgData.put("reason","获取相关渠道信息成功");
            msgData.put("adid",adid);
            msgData.put("is_organic",is_organic);
            msgData.put("network",network);
            msgData.put("adgroup",adgroup);
            msgData.put("creative",creative);
            msgData.put("language",language);
            msgData.put("area",area);
            Interaction_Bridge.getInstance().javaCallBackLua(callBackFunId, msgData);
        }else{
            Map<String,Object> msgData = new HashMap<String,Object>();
            msgData.put("result","failed");
            msgData.put("reason","获取相关渠道信息失败");
            Interaction_Bridge.getInstance().javaCallBackLua(callBackFunId, msgData);
        }
        return "success";
    }

    /**
     * Reads name and an optional eventType, mapped 0 CLICK, 1 ENTER, 2 PASS, 3 FAIL; any other
     * integer keeps CLICK. apiParam must be non-null. A missing name becomes the text "null"
     * through String.valueOf. eventType must print as a plain integer, since Integer.valueOf
     * throws on text such as 1.5 and nothing here catches it.
     */
    public String MBLLevelEvent(Map<String,Object> apiParam,int callBackFunId) {
        if( false == isInit ){
            return "failed";
        }
        String name = String.valueOf(apiParam.get("name"));
        int eventType = 0;
        if (apiParam.containsKey("eventType")) {
            String str_eventType = String.valueOf(apiParam.get("eventType"));
            eventType = Integer.valueOf(str_eventType);
        }
        AyoomiApplication.EventValue ev = AyoomiApplication.EventValue.CLICK;
        switch(eventType) {
            case 0:
                ev = AyoomiApplication.EventValue.CLICK;
                break;
            case 1:
                ev = AyoomiApplication.EventValue.ENTER;
                break;
            case 2:
                ev = AyoomiApplication.EventValue.PASS;
                break;
            case 3:
                ev = AyoomiApplication.EventValue.FAIL;
                break;
        }
        AyoomiApplication.LevelEvent(name,ev);
        return "success";
    }

    /**
     * Sends one key and value pair as text; a missing key or value is sent as the text "null".
     */
    public String MBLCustomEvent(Map<String,Object> apiParam,int callBackFunId) {
        if( false == isInit ){
            return "failed";
        }
        String key = String.valueOf(apiParam.get("key"));
        String value = String.valueOf(apiParam.get("value"));
        AyoomiApplication.CustomEvent(key,value);
        return "success";
    }

    /**
     * With priority 1 or 2 this answers success if either ad type is ready, and the order of the
     * checks is the only difference between them. With any other priority only the rewarded ad
     * counts. delayHandler code 0 and OnRewardedVideo call it with null params.
     */
    public String MBLRewardAdIsReady(Map<String,Object> apiParam,int callBackFunId) {
        if( false == isInit ){
            return "failed";
        }

        switch (priority) {
            case 1:
                if (AyoomiApplication.RewardAdIsReady()) {
                    return "success";
                } else if (AyoomiApplication.InterstitialIsReady()) {
                    return "success";
                }
                break;
            case 2:
                if (AyoomiApplication.InterstitialIsReady()) {
                    return "success";
                } else if (AyoomiApplication.RewardAdIsReady()) {
                    return "success";
                }
                break;
            default:
                if (AyoomiApplication.RewardAdIsReady()) {
                    return "success";
                }
                break;
        }
        return "failed";
    }

    /**
     * Mirror of MBLRewardAdIsReady: the same answers for priority 1 and 2, and otherwise only the
     * interstitial counts.
     */
    public String MBLInterstitialIsReady(Map<String,Object> apiParam,int callBackFunId) {
        if( false == isInit ){
            return "failed";
        }

        switch (priority) {
            case 1:
                if (AyoomiApplication.RewardAdIsReady()) {
                    return "success";
                } else if (AyoomiApplication.InterstitialIsReady()) {
                    return "success";
                }
                break;
            case 2:
                if (AyoomiApplication.InterstitialIsReady()) {
                    return "success";
                } else if (AyoomiApplication.RewardAdIsReady()) {
                    return "success";
                }
                break;
            default:
                if (AyoomiApplication.InterstitialIsReady()) {
                    return "success";
                }
                break;
        }
        return "failed";
    }

    /**
     * Shows whichever ad the priority allows: with 1 the rewarded ad first and the interstitial as
     * fallback, with 2 the reverse, and otherwise only a ready rewarded ad. A shown rewarded ad
     * replies through onReward and an interstitial through onClosed, both to callBackFunId.
     */
    public String MBLRewardedVideo(Map<String,Object> apiParam,int callBackFunId) {
        if( false == isInit ){
            return "failed";
        }
        switch(priority) {
            case 1:
                if( AyoomiApplication.RewardAdIsReady() ){
                    return OnRewardedVideo(apiParam,callBackFunId);
                }else if(AyoomiApplication.InterstitialIsReady()){
                    return OnInterstitial(apiParam,callBackFunId);
                }
                break;
            case 2:
                if( AyoomiApplication.InterstitialIsReady() ){
                    return OnInterstitial(apiParam,callBackFunId);
                }else if(AyoomiApplication.RewardAdIsReady()){
                    return OnRewardedVideo(apiParam,callBackFunId);
                }
                break;
            default:
                if( AyoomiApplication.RewardAdIsReady() ){
                    return OnRewardedVideo(apiParam,callBackFunId);
                }
                break;
        }
        return "success";
    }

    /**
     * Same choice as MBLRewardedVideo for priority 1 and 2, so there either call can show either
     * type. The default branch shows only a ready interstitial.
     */
    public String MBLInterstitial(Map<String,Object> apiParam,int callBackFunId) {
        if( false == isInit ){
            return "failed";
        }

        switch(priority) {
            case 1:
                if( AyoomiApplication.RewardAdIsReady() ){
                    return OnRewardedVideo(apiParam,callBackFunId);
                }else if(AyoomiApplication.InterstitialIsReady()){
                    return OnInterstitial(apiParam,callBackFunId);
                }
                break;
            case 2:
                if( AyoomiApplication.InterstitialIsReady() ){
                    return OnInterstitial(apiParam,callBackFunId);
                }else if(AyoomiApplication.RewardAdIsReady()){
                    return OnRewardedVideo(apiParam,callBackFunId);
                }
                break;
            default:
                if( AyoomiApplication.InterstitialIsReady() ){
                    return OnInterstitial(apiParam,callBackFunId);
                }
                break;
        }
        return "success";
    }

    public String MBLBanner(Map<String,Object> apiParam,int callBackFunId) {
        if( false == isInit ){
            return "failed";
        }
        return OnBanner(apiParam,callBackFunId);
    }

    /**
     * The clear runs on the UI thread. Called from the UI thread, as OnBanner does, runOnUiThread
     * runs it at once, so Banner_Exist is false before the new banner is created. Called from
     * another thread, this method returns before the clear happens.
     */
    public String MBLDestroyBanner(Map<String,Object> apiParam,int callBackFunId) {
        if( false == isInit ){
            return "failed";
        }
        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AyoomiApplication.ClearBanner();
                Banner_Exist = false;
            }
        });
        return "success";
    }

    /**
     * OnOpen fails only before init, and that case is already checked here, so its result is not
     * needed.
     */
    public String MBLOpen(Map<String,Object> apiParam,int callBackFunId) {
        if( false == isInit ){
            return "failed";
        }
        OnOpen(apiParam,callBackFunId);
        return "success";
    }

    /**
     * Answers through callBackFunId and also returns the same map as JSON. The in-memory record
     * wins. Only when adData is null, because no ad has finished since launch, is the copy read
     * from SharedPreferences; when no copy has ever been stored, the reply has result failed.
     */
    public String MBLGetAdData(Map<String,Object> apiParam,int callBackFunId) {
        if( false == isInit ){
            return "failed";
        }
        if( null == adData ){
            // Same preferences file and key that delayHandler codes 5 and 6 write.
            SharedPreferences sp = s_instance.getSharedPreferences("AdData", Context.MODE_PRIVATE);
            String jsonString = sp.getString("jsonString","");
            if( "".equals(jsonString) ){
                Map<String,Object> msgData = new HashMap<String,Object>();
                msgData.put("result","failed");
                msgData.put("reason","获取上一个广告信息");
                Interaction_Bridge.getInstance().javaCallBackLua(callBackFunId,msgData);
                return new Gson().toJson(msgData);
            }else{
                Gson gson = new Gson();
                // Gson reads JSON numbers as Double, so numeric fields here may differ in type
                // from the in-memory adData path.
                Map map = gson.fromJson(jsonString, Map.class);
                // The stored JSON was serialised before jsonString was added, so the key is put
                // back here to match the in-memory reply.
                map.put("jsonString",jsonString);
                // Records written by codes 5 and 6 are serialised before any result or reason is
                // added, so for those records both keys are filled in here.
                if (!map.containsKey("result")) {
                    map.put("result","success");
                }
                if ( !map.containsKey("reason") ) {
                    map.put("reason","获取上一个广告信息");
                }
                Interaction_Bridge.getInstance().javaCallBackLua(callBackFunId,map);
                return new Gson().toJson(map);
            }
        }else{
            // result and reason are written into adData itself, so they stay for later calls until
            // the next ad replaces the map.
            if( !adData.containsKey("result") ){
                adData.put("result","success");
            }
            if( !adData.containsKey("reason") ){
                adData.put("reason","获取上一个广告信息");
            }
            Interaction_Bridge.getInstance().javaCallBackLua(callBackFunId,adData);
            return new Gson().toJson(adData);
        }
    }

    public String MBLWithdrawList(Map<String,Object> apiParam,int callBackFunId) {
            if( false == isInit ){
                return "failed";
            }
        this.GoldCashFuncId = callBackFunId;//中转
        return "success";
    }

    public String MBLWithdraw(Map<String,Object> apiParam,int callBackFunId) {
        if( false == isInit ){
            return "failed";
        }
        return "success";
    }

    public String MBLGGAppReview(Map<String,Object> apiParam,int callBackFunId) {
        if( false == isInit ){
            return "failed";
        }
        AyoomiApplication.GGAppReview();
        return "success";
    }

    /**
     * Returns the SDK's id itself rather than a status word; before init the caller gets "failed"
     * in its place.
     */
    public String MBLRandomIdByUUId(Map<String,Object> apiParam,int callBackFunId) {
        if( false == isInit ){
            return "failed";
        }
        return AyoomiApplication.getRandomIdByUUId();
    }

    /**
     * Builds an Order from optional params and returns devOrderCode at once, so Lua holds the code
     * before onPayed or onError reports through callBackFunId. A missing productId or devParams
     * gets a test default, and a missing roleId or serverName leaves that Order field unset. A
     * missing devOrderCode is generated by MBLRandomIdByUUId, which cannot return "failed" here
     * because isInit was just checked.
     */
    public String MBLGGPay(Map<String,Object> apiParam,int callBackFunId) {
        if( false == isInit ){
            return "failed";
        }
        String productId = apiParam.containsKey("productId") ? String.valueOf(apiParam.get("productId")) : "test_productId";
        // roleId is what the order carries as user.
        String extra = apiParam.containsKey("roleId") ? String.valueOf(apiParam.get("roleId")) : null;
        String devParams = apiParam.containsKey("devParams") ? String.valueOf(apiParam.get("devParams")) : "test_devParams";
        String serverName = apiParam.containsKey("serverName") ? String.valueOf(apiParam.get("serverName")) : null;
        // Only containsKey is tested, so a key present with a null value becomes the text "null"
        // rather than a generated code.
        String devOrderCode = apiParam.containsKey("devOrderCode") ? String.valueOf(apiParam.get("devOrderCode")) : MBLRandomIdByUUId(null,Interaction_Bridge.EasyKey.NOT_CALLBACK);
        Order order = new Order();
        order.productId = productId;
        if (extra != null) {
            order.user = extra;
        }
        order.devParams = devParams;
        if (serverName != null) {
            order.serverName = serverName;
        }
        order.devOrderCode = devOrderCode;
        AyoomiApplication.Pay(order, new AyoomiApplication.PayCallback() {
            @Override
            public void onPayed(String orderCode, String productId) {
                // Both outcomes reply to the same callBackFunId, told apart by result, with
                // orderCode and productId on success and errorCode and errorMsg on error.
                Map<String,Object> msgData = new HashMap<String,Object>();
                msgData.put("result","success");
                msgData.put("reason","购买成功");
                msgData.put("orderCode",orderCode);
                msgData.put("productId",productId);
                Interaction_Bridge.getInstance().javaCallBackLua(callBackFunId, msgData);
            }

            @Override
            public void onError(int i, String msg) {
                Map<String,Object> msgData = new HashMap<String,Object>();
                msgData.put("result","failed");
                msgData.put("reason","购买失败");
                msgData.put("errorCode",i);
                msgData.put("errorMsg",msg);
                Interaction_Bridge.getInstance().javaCallBackLua(callBackFunId, msgData);
            }
        });
        // The code actually placed on the order, whether supplied or generated.
        return devOrderCode;
    }

    public String MBLGGQueryAllPurchases(Map<String,Object> apiParam,int callBackFunId) {
        if( false == isInit ){
            return "failed";
        }
        // Each onPayed or onError the SDK delivers sends one reply to callBackFunId; the return
        // only says that the query was started.
        AyoomiApplication.QueryAllPurchases(new AyoomiApplication.PayCallback() {
            @Override
            public void onPayed(String orderCode, String productId) {
                Map<String,Object> msgData = new HashMap<String,Object>();
                msgData.put("result","success");
                msgData.put("reason","查单成功");
                msgData.put("orderCode",orderCode);
                msgData.put("productId",productId);
                Interaction_Bridge.getInstance().javaCallBackLua(callBackFunId, msgData);
            }

            @Override
            public void onError(int i, String msg) {
                Map<String,Object> msgData = new HashMap<String,Object>();
                msgData.put("result","failed");
                msgData.put("reason","查单失败");
                msgData.put("errorCode",i);
                msgData.put("errorMsg",msg);
                Interaction_Bridge.getInstance().javaCallBackLua(callBackFunId, msgData);
            }
        });
        return "success";
    }

    public String MBLShowOfferwall(Map<String,Object> apiParam,int callBackFunId) {
        if( false == isInit ){
            return "failed";
        }
        // Opens the OfferwallType.TAPJOY wall. On close it first requests credits with the same id
        // and then sends the close reply, so both replies reach the show caller and are told apart
        // by msgType, showofferwall or getofferwall. The close reply passes false and the credit
        // reply passes true to javaCallBackRelease.
        ShowOfferwallFuncId = callBackFunId;//中转
        AyoomiApplication.ShowOfferwall(AyoomiApplication.OfferwallType.TAPJOY, new AyoomiApplication.OnOfferwallCallback() {
            @Override
            public void onClosed() {
                // This sets GetOfferwallFuncId to the show caller's id, so credits earned in the
                // wall go to that caller.
                MBL_Bridge.getInstance().MBLGetOfferwall(null,ShowOfferwallFuncId);
                Map<String,Object> msgData = new HashMap<String,Object>();
                msgData.put("result","success");
                msgData.put("reason","用户关闭积分墙");
                msgData.put("msgType","showofferwall");
                Interaction_Bridge.getInstance().javaCallBackRelease(ShowOfferwallFuncId, msgData,false);
            }
        });
        return "success";
    }

    public String MBLGetOfferwall(Map<String,Object> apiParam,int callBackFunId) {
            if( false == isInit ){
                return "failed";
            }
        // The credit reply reads GetOfferwallFuncId when it fires, not the id passed now, so a
        // later MBLGetOfferwall call redirects a reply that is still pending.
        GetOfferwallFuncId = callBackFunId;//中转

        AyoomiApplication.GetOfferwall(AyoomiApplication.OfferwallType.TAPJOY, new AyoomiApplication.OnGetOfferwallCallback() {
            @Override
            public void onCredited(int i) {
                Map<String,Object> msgData = new HashMap<String,Object>();
                msgData.put("result","success");
                msgData.put("reason","获取积分墙奖励成功");
                msgData.put("msgType","getofferwall");
                // num is the credited amount the SDK passes to onCredited.
                msgData.put("num",i);
                Interaction_Bridge.getInstance().javaCallBackRelease(GetOfferwallFuncId, msgData,true);
            }
        });
        return "success";
    }

    /**
     * 统计
     */
    public void AddEvent(int type,int video)
    {
        // Only type 0 sends anything: two TalkingData_Bridge events per call, AD Area with area
        // plus a suffix for the ad kind, and AD Views with the bare area. video values 0, 1, 2 and
        // 3 give _Video, _Int, _Banner and _Open; for example, area US with video 1 gives US_Int.
        // Any other video value sends AD Area without an area key.
        if( 0 == type )
        {
            Map<String,Object> mapForEvent = new HashMap<>();
            mapForEvent.put("eventId","AD Area");
            mapForEvent.put("adid",adid);
            if( 0 == video )
            {
                mapForEvent.put("area",area+"_Video");
            }
            else if( 1 == video )
            {
                mapForEvent.put("area",area+"_Int");
            }
            else if( 2 == video )
            {
                mapForEvent.put("area",area+"_Banner");
            }
            else if( 3 == video )
            {
                mapForEvent.put("area",area+"_Open");
            }

            TalkingData_Bridge.getInstance().TDApi(TalkingData_Bridge.Key.TD_Event,mapForEvent, Interaction_Bridge.EasyKey.NOT_CALLBACK);

            Map<String,Object> mapForEvent1 = new HashMap<>();
            mapForEvent1.put("eventId","AD Views");
            mapForEvent1.put("adid",adid);
            mapForEvent1.put("area",area);
            TalkingData_Bridge.getInstance().TDApi(TalkingData_Bridge.Key.TD_Event,mapForEvent1, Interaction_Bridge.EasyKey.NOT_CALLBACK);
        }
    }

    private String OnRewardedVideo(Map<String,Object> apiParam,int callBackFunId) {
        if( false == isInit ){
            return "failed";
        }
        // This check sets only the playing flag; the show call below is made whether or not it
        // passed.
        if(MBL_Bridge.getInstance().MBLRewardAdIsReady(null,Interaction_Bridge.EasyKey.NOT_CALLBACK).equals("success") ){
            RewardView_Playing = true;
        }
        // Must come before the show call: an impression from this show then sets the field again,
        // and code 5 uses IronSource data only in that case.
        MBL_Bridge.getInstance().impressionData = null;
        AyoomiApplication.ShowRewardVideoAd(s_instance, new AyoomiApplication.OnRewardListener() {//展示激励视频广告
            @Override
            public void onReward(double v) {
                // The reward amount v reaches Lua first; the last-ad record is built afterwards on
                // the main thread by code 5.
                RewardView_Playing = false;
                Map<String,Object> msgData = new HashMap<String,Object>();
                msgData.put("result","success");
                msgData.put("reason","视频广告播放成功");
                msgData.put("reward",v);
                Interaction_Bridge.getInstance().javaCallBackLua(callBackFunId,msgData);
                // Queued after the Lua reply, so a MBLGetAdData call made straight from the reward
                // callback can still see the previous ad's record.
                delayHandler.sendEmptyMessage(5);
            }
        });
        return "success";
    }

    private String OnInterstitial(Map<String,Object> apiParam,int callBackFunId) {
        if( false == isInit ){
            return "failed";
        }
        // Same order as OnRewardedVideo: check readiness for the playing flag, clear
        // impressionData, show, then reply and post code 6 from onClosed.
        if(MBL_Bridge.getInstance().MBLInterstitialIsReady(null,Interaction_Bridge.EasyKey.NOT_CALLBACK).equals("success") ){
            Interstitial_Playing = true;
        }
        MBL_Bridge.getInstance().impressionData = null;
        AyoomiApplication.ShowInterstitialAd(s_instance, new AyoomiApplication.OnInterstitialListener() {//展示插屏广告
            @Override
            public void onClosed() {
                Interstitial_Playing = false;
                Map<String, Object> msgData = new HashMap<String, Object>();
                msgData.put("result","success");
                msgData.put("reason","插屏广告关闭");
                // This reply carries no reward value, only result and reason.
                Interaction_Bridge.getInstance().javaCallBackLua(callBackFunId,msgData);
                delayHandler.sendEmptyMessage(6);
            }
        });
        return "success";
    }

    /**
     * Banner广告展示
     */
    private String OnBanner(final Map<String,Object> apiParam,final int callBackFunId) {
        if( false == isInit ){
            return "failed";
        }
        // Every call replaces the stored id, so the delayed code 2 report answers the latest
        // caller.
        BannerFuncId = callBackFunId;//中转

        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replacing a live banner: MBLDestroyBanner is called from the UI thread here, so
                // its clear runs inline and Banner_Exist is false before CreateBanner.
                if( Banner_Exist ){
                    MBL_Bridge.getInstance().MBLDestroyBanner(null,Interaction_Bridge.EasyKey.NOT_CALLBACK);
                }
                // Defaults are 320 by 50 at the top with no margin or offset, and each param
                // overrides one value. Only gravity 0 puts the banner at the bottom; -1 and every
                // other number leave it at the top. Values go through String.valueOf and
                // Integer.valueOf, so they must print as plain integers. Example: width 300,
                // gravity 0 and margin 10 give CreateBanner(300, 50, true, 10, 0).
                int width = 320;
                int height = 50;
                int gravity = -1;
                boolean isBottom = false;
                int margin = 0;
                int left = 0;
                if( apiParam != null && apiParam.containsKey("width") ) {
                    width = Integer.valueOf(String.valueOf(apiParam.get("width")));
                }
                if( apiParam != null && apiParam.containsKey("height") ) {
                    height = Integer.valueOf(String.valueOf(apiParam.get("height")));
                }
                if( apiParam != null && apiParam.containsKey("gravity") ) {
                    gravity = Integer.valueOf(String.valueOf(apiParam.get("gravity")));
                }
                if( gravity != -1){
                    if( gravity == 0 ){
                        isBottom = true;
                    }
                }
                if( apiParam != null && apiParam.containsKey("margin") ) {
                    margin = Integer.valueOf(String.valueOf(apiParam.get("margin")));
                }
                if( apiParam != null && apiParam.containsKey("left") ) {
                    left = Integer.valueOf(String.valueOf(apiParam.get("left")));
                }
                AyoomiApplication.CreateBanner(width, height,isBottom,margin,left);
                // The banner result comes from code 2 after 10000 ms rather than from a listener.
                // A second OnBanner within that time queues a second report, and both reports go
                // to the newer BannerFuncId.
                delayHandler.sendEmptyMessageDelayed(2,10000);
            }
        });
        return "success";
    }

    /**
     * 开屏广告展示
     */
    private String OnOpen(final Map<String,Object> apiParam,final int callBackFunId) {
        // Shows the open ad with no listener, so no Lua reply is sent from here.
        if( false == isInit ){
            return "failed";
        }
        AyoomiApplication.ShowOpenAd(s_instance);

        return "success";
    }
}
