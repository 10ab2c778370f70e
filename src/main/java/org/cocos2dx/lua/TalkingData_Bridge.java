/*
 * Forwards game analytics calls, given as a numeric API key and a parameter map, to the
 * TalkingData game analytics SDK. TDApi picks a handler from the Key constants. Each handler reads
 * its fields from the map through String.valueOf, parses numbers with Integer.valueOf or
 * Double.valueOf, and returns "success" or "failed". TDInit has to run first: it reads TD_AppId
 * from the manifest meta-data and sets the static IsUseTD flag. Every other handler returns
 * "failed" until that flag is true.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAProfile;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.Map;

/**
 * TalkingData 统计
 */
public class TalkingData_Bridge {
    //构造函数私有化
    private TalkingData_Bridge() {
    }

    //对外提供静态方法供外部访问
    public static TalkingData_Bridge getInstance() {
        return TalkingData_Bridge.SingletonHolder.INSTANCE;
    }

    //静态内置类(单例模式保证内存上只有一个对象)
    private static class SingletonHolder {
        public static final TalkingData_Bridge INSTANCE = new TalkingData_Bridge();
    }

    public static class Constants {
        /**
         * Id passed to TalkingDataGA.init when the manifest has no TD_AppId.
         */
        public static final String AppId = "YOUR_TALKINGDATA_APP_ID";
        public static final String ChannelId = "play.google.com";
    }

    /**
     * TDApi maps each of these values to one handler; any value outside 0 to 10 makes TDApi return
     * null.
     */
    public static class Key {
        public static final int TD_Init                  = 0;
        public static final int TD_UserInfo              = 1;
        public static final int TD_ChargeRequest         = 2;
        public static final int TD_ChargeSuccess         = 3;
        public static final int TD_Reward                = 4;
        public static final int TD_Purchase              = 5;
        public static final int TD_Use                   = 6;
        public static final int TD_Begin                 = 7;
        public static final int TD_Completed             = 8;
        public static final int TD_Failed                = 9;
        public static final int TD_Event                 = 10;
    }
    /**
     * Read once, when the singleton is built on the first getInstance(). A different activity
     * returned by Interaction_Bridge later is not picked up.
     */
    private Activity s_instance = Interaction_Bridge.getInstance().getCocos2dx();

    public String TDApi(int apiKey, Map<String, Object> data, int callBack) {
        // The varargs overload formats apiKey into %d; for example, key 3 logs "apiType = 3;".
        Tool.i("xxxxx -> TDApi apiType = %d;",apiKey);

        String strReturn = null;
        switch (apiKey) {
            case Key.TD_Init:
                strReturn = TDInit(data,callBack);
                break;
            case Key.TD_UserInfo:
                strReturn = TDUserInfo(data,callBack);
                break;
            case Key.TD_ChargeRequest:
                strReturn = TDChargeRequest(data,callBack);
                break;
            case Key.TD_ChargeSuccess:
                strReturn = TDChargeSuccess(data,callBack);
                break;
            case Key.TD_Reward:
                strReturn = TDReward(data,callBack);
                break;
            case Key.TD_Purchase:
                strReturn = TDPurchase(data,callBack);
                break;
            case Key.TD_Use:
                strReturn = TDUse(data,callBack);
                break;
            case Key.TD_Begin:
                strReturn = TDBegin(data,callBack);
                break;
            case Key.TD_Completed:
                strReturn = TDCompleted(data,callBack);
                break;
            case Key.TD_Failed:
                strReturn = TDFailed(data,callBack);
                break;
            case Key.TD_Event:
                strReturn = TDEvent(data,callBack);
                break;
        }
        return strReturn;
    }

    /**
     * Static gate set only by TDInit. It is false when the manifest had no TD_AppId, and then
     * every handler except TDInit returns "failed" without calling the SDK.
     */
    private static boolean IsUseTD = false;

    public String TDInit(final Map<String, Object> data, final int callBack) {
        String AppId = Constants.AppId;
        try {
            ApplicationInfo appInfo = s_instance.getPackageManager()
                    .getApplicationInfo(s_instance.getPackageName(),
                            PackageManager.GET_META_DATA);
            // A missing meta-data block or TD_AppId key is handled as a failed lookup: the
            // placeholder stays and TalkingData is not marked in use.
            if (appInfo.metaData == null || appInfo.metaData.getString("TD_AppId") == null) {
                // Throwing the same exception type that getApplicationInfo throws lets one catch
                // block handle both a failed package lookup and a missing key.
                throw new PackageManager.NameNotFoundException("TD_AppId");
            }
            AppId = appInfo.metaData.getString("TD_AppId");
            IsUseTD = true;
        }catch(PackageManager.NameNotFoundException e){
            // This call resolves to e(String, Throwable), so the exception's stack trace is
            // logged.
            Tool.e("AndroidMainfest 的缺少 TD_AppId",e);
            IsUseTD = false;
        }
        Tool.i("TalkingData AppId:" + AppId);
        // Init runs even after a failed lookup, using Constants.AppId, and the method returns
        // "success" either way; only IsUseTD records the failure.
        TalkingDataGA.init(s_instance, AppId, Constants.ChannelId);
        return "success";
    }

   public String TDUserInfo(final Map<String, Object> data, final int callBack) {
       if (!IsUseTD) return "failed";

        String deviceId = TalkingDataGA.getDeviceId();
        // Without a profileId, the SDK's device id is used as the profile id. A present value goes
        // through String.valueOf, so the number 42 becomes "42".
        TDGAProfile profile = TDGAProfile.setProfile(data.containsKey("profileId")?String.valueOf(data.get("profileId")):deviceId);
        profile.setProfileType(TDGAProfile.ProfileType.ANONYMOUS);
        profile.setGender(TDGAProfile.Gender.UNKNOW);
        if (data.containsKey("profileName")) {
            profile.setProfileName(String.valueOf(data.get("profileName")));
        }
        if (data.containsKey("level")) {
            // level and age go through String.valueOf and then Integer.valueOf, so 5 or "5" works,
            // but a Double 5.0 (text "5.0") or "abc" throws NumberFormatException.
            profile.setLevel(Integer.valueOf(String.valueOf(data.get("level"))));
        }
        if (data.containsKey("age")) {
            profile.setAge(Integer.valueOf(String.valueOf(data.get("age"))));
        }
        if (data.containsKey("gameServer")) {
            profile.setGameServer(String.valueOf(data.get("gameServer")));
        }
        return "success";
    }
    public String TDChargeRequest(final Map<String, Object> data, final int callBack) { //充值接口
        // Every field below is read with String.valueOf, so a missing key becomes the text "null".
        // For the two amounts, that makes Double.valueOf throw NumberFormatException.
        if (!IsUseTD) return "failed";
        // 1.调用充值请求接口
           TDGAVirtualCurrency.onChargeRequest(String.valueOf(data.get("orderId")),
                                           String.valueOf(data.get("iapId")),
                                           Double.valueOf(String.valueOf(data.get("currencyAmount"))),
                                           String.valueOf(data.get("currencyType")),
                                           Double.valueOf(String.valueOf(data.get("virtualCurrencyAmount"))),
                                           String.valueOf(data.get("paymentType")));
        return "success";
    }

    public String TDChargeSuccess(final Map<String, Object> data, final int callBack) {
        // A missing orderId is sent as the text "null".
        if (!IsUseTD) return "failed";

        // 2.当充值成功时，调用该统计API
        TDGAVirtualCurrency.onChargeSuccess(String.valueOf(data.get("orderId")));
        return "success";
    }

    public String TDReward(final Map<String, Object> data, final int callBack) {
        // currencyAmount is parsed as a double, so "10" or 10 gives 10.0; reason is sent as text.
        if (!IsUseTD) return "failed";

        //赠送虚拟币； 用法： 根据游戏中的业务逻辑，赠送虚拟币时调用该统计API
        TDGAVirtualCurrency.onReward(Double.valueOf(String.valueOf(data.get("currencyAmount"))),
                String.valueOf(data.get("reason")));    //赠送虚拟币 TDReward
        return "success";
    }

    public String TDPurchase(final Map<String, Object> data, final int callBack) {
        // itemNumber must parse as an int and priceInVirtualCurrency as a double; for example, 2
        // and "99.5" work, but 2.0 for itemNumber throws.
        if (!IsUseTD) return "failed";

        //记录一个物品支出交易； 用法： 根据游戏中的业务逻辑，用虚拟币交换游戏内的物品时调用该统计API
        TDGAItem.onPurchase(String.valueOf(data.get("item")),
                Integer.valueOf(String.valueOf(data.get("itemNumber"))),
                Double.valueOf(String.valueOf(data.get("priceInVirtualCurrency"))));  //购买物品  TDPurchase
        return "success";
    }

    public String TDUse(final Map<String, Object> data, final int callBack) {
        // itemNumber goes through Integer.valueOf, so a missing or non-integer value throws
        // NumberFormatException.
        if (!IsUseTD) return "failed";

        // 用法： 根据游戏中的业务逻辑，消耗物品时调用该统计API
        TDGAItem.onUse(String.valueOf(data.get("item")),
                Integer.valueOf(String.valueOf(data.get("itemNumber"))));  //消耗物品  TDUse
        return "success";
    }

    public String TDBegin(final Map<String, Object> data, final int callBack) {
        // TDBegin, TDCompleted and TDFailed all read the mission from the missionId key.
        if (!IsUseTD) return "failed";

        //关卡开始； 用法： 在关卡开始的地方调用该API
        TDGAMission.onBegin(String.valueOf(data.get("missionId"))); //开始关卡  TDBegin
        return "success";
    }

    public String TDCompleted(final Map<String, Object> data, final int callBack) {
        if (!IsUseTD) return "failed";

        // 用法： 在关卡成功结束时调用该API
        TDGAMission.onCompleted(String.valueOf(data.get("missionId"))); 	//成功完成关卡  TDCompleted
        return "success";
    }

    public String TDFailed(final Map<String, Object> data, final int callBack) {
        // A missing cause is sent as the text "null".
        if (!IsUseTD) return "failed";

        // 用法： 在关卡失败结束时调用该API
        TDGAMission.onFailed(String.valueOf(data.get("missionId")),
                            String.valueOf(data.get("cause"))); 	//失败完成关卡   TDFailed
        return "success";
    }

    public String TDEvent(final Map<String, Object> data, final int callBack) {
        // remove takes eventId out of the caller's own map, so only the remaining entries go as
        // event parameters, and the caller sees its map changed. For example, {eventId:"win",
        // level:3} sends event "win" with {level:3}.
        if (!IsUseTD) return "failed";

        // 自定义事件;
        TalkingDataGA.onEvent(String.valueOf(data.remove("eventId")),data);
        return "success";
    }
}
