/*
 * Runs Mintegral header bidding for ad units listed in an EntryData, held in one singleton. Init
 * stores the data and builds SDK handlers: reward video handlers for adt1 units, and interstitial
 * video handlers for adt2 units, each of these wrapped in an MTG entry in intVideoList.
 * LoadInterstitialVideo bids for every entry that is not yet ready and loads the ad when the bid
 * clears the floor set by SetIntVideoPrice. The handler listener sets isReady on video load and
 * clears it on close. InterstitialVideoIsReady and ShowInterstitialVideo read those flags, so Init
 * must come first.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.util.Log;

import com.ayoomi.sdk.EntryData;
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import java.util.ArrayList;
import java.util.List;

public class MintegralBidding {

    public static String TAG = "Mintegral";

    /**
     * Null until Init; the OnHandler methods return early while it is null.
     */
    private EntryData entryData = null;

    /**
     * Floors are stored as price times 1000, e.g. SetIntVideoPrice(0.005) stores 5.0;
     * intVideoPrice is what LoadInterstitialVideo compares bid prices against.
     */
    private double rewardPrice = 0;                 // 激励单元
    private double intVideoPrice = 0;               // 插屏单元
    private double bannerPrice = 0;                 // Banner单元
    private double openAdPrice = 0;                 // 开屏单元
    private double intImgPrice = 0;                 // 全屏单元

    private String bidToken = null;

    /**
     * Each list position equals the index of the MTG stored there, because entries are only
     * appended and index is taken from size() first.
     */
    private List<MTG> rewardList = new ArrayList<>();
    private List<MTG> intVideoList = new ArrayList<>();
    private List<MTG> bannerList = new ArrayList<>();
    private List<MTG> openAdList = new ArrayList<>();
    private List<MTG> intImgList = new ArrayList<>();

    public static MintegralBidding getInstance() {
        return MintegralBidding.SingletonHolder.INSTANCE;
    }

    /**
     * Per-unit state: the SDK handler kept as Object and cast back when used, the unit's config
     * copied from EntryData, the token from the winning bid, and a ready flag driven by the
     * listener.
     */
    private class MTG {
        public int index = -1;                              // 索引

        public Object handler = null;                       // 处理器

        public String placement = null;                     // 广告放置标识
        public String adunit = null;                        // 广告ID

        public double ecpm = 0;                             // ecpm
        public int nw_firm_id = -1;                         // firmId
        public int adt = -1;                                // adt

        public String token = null;                         // Token
        public boolean isReady = false;                     // 广告素材是否已经就绪
        public double price = 0.0;                          // 竞价价格
    }

    /**
     * Must run before the load and show calls, which do nothing on empty lists. A second call adds
     * a second set of interstitial entries after the first instead of replacing them.
     */
    public void Init(EntryData entryData, Activity activity) {
        Log.i(TAG, "MintegralBidding Init -----");

        this.entryData = entryData;

        // This loop only logs the adt2 units; the handlers are built below.
        for (int i = 0; i < this.entryData.adt2.size(); i++) {
            EntryData.AdunitData data = this.entryData.adt2.get(i);

            Log.i(TAG, "adt2 i ----- i = " + i +
                  "; placement = " + data.placement + "; adunit = " + data.adunit +
                  "; ecpm = " + data.ecpm + "; nw_firm_id = " + data.nw_firm_id + "; adt = " + data.adt);
        }

        // 广告句柄初始化
        this.OnHandlerReward(activity);
        this.OnHandlerIntVideo(activity);
        this.OnHandlerBanner(activity);
        this.OnHandlerOpenAd(activity);
        this.OnHandlerIntImg(activity);

    }

    /*****************************************************************
    /////////////////////////// Reward ///////////////////////////////
    ******************************************************************/
    public void SetRewardPrice(double price) {
        // Scaled by 1000, e.g. 0.002 becomes 2.0.
        this.rewardPrice = price * 1000;
    }

    private void OnHandlerReward(Activity activity) {
        if (null == this.entryData) {
            return;
        }

        // One reward video handler per adt1 unit; its listener only logs when the video loads.
        for (int i = 0; i < this.entryData.adt1.size(); i++) {
            EntryData.AdunitData data = this.entryData.adt1.get(i);

            MBBidRewardVideoHandler rewardVideoHandler = new MBBidRewardVideoHandler(activity, data.placement, data.adunit);

            rewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
                @Override
                public void onLoadSuccess(MBridgeIds mBridgeIds) {

                }

                @Override
                public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
                    Log.i(TAG, "Reward Listener ----- ");
                }

                @Override
                public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {

                }

                @Override
                public void onVideoAdClicked(MBridgeIds mBridgeIds) {

                }

                @Override
                public void onVideoComplete(MBridgeIds mBridgeIds) {

                }

                @Override
                public void onEndcardShow(MBridgeIds mBridgeIds) {

                }

                @Override
                public void onAdShow(MBridgeIds mBridgeIds) {

                }

                @Override
                public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {

                }

                @Override
                public void onShowFail(MBridgeIds mBridgeIds, String s) {

                }
            });

            rewardVideoHandler.setRewardPlus(true);
        }
    }


    /*****************************************************************
     /////////////////////////// InterVideo ///////////////////////////
     ******************************************************************/
    public void SetIntVideoPrice(double price) {this.intVideoPrice = price * 1000;}

    private void OnHandlerIntVideo(Activity activity) {
        if (null == this.entryData) {
            return;
        }

        // One interstitial video handler and one MTG per adt2 unit, in list order.
        for (int i = 0; i < this.entryData.adt2.size(); i++) {
            EntryData.AdunitData data = this.entryData.adt2.get(i);

            MBBidInterstitialVideoHandler interVideoHandler = new MBBidInterstitialVideoHandler(activity, data.placement, data.adunit);
            // The listener is created before its MTG exists. It captures the position and looks
            // the entry up when a callback fires, by which point the entry has been added at
            // position index, after any entries from an earlier Init.
            final int index = this.intVideoList.size();
            interVideoHandler.setInterstitialVideoListener(new InterstitialVideoListener() {
                @Override
                public void onLoadSuccess(MBridgeIds mBridgeIds) {
                    Log.i(TAG, "Interstitial Video Handler ----- onLoadSuccess:" + mBridgeIds.toString());
                }

                @Override
                public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {

                    Log.i(TAG, "Interstitial Video Handler ----- onVideoLoadSuccess:" + mBridgeIds.toString());

                    MTG mtg = MintegralBidding.this.intVideoList.get(index);
                    mtg.isReady = true;
                }

                @Override
                public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {

                    Log.i(TAG, "Interstitial Video Handler ----- onVideoLoadFail:" + mBridgeIds.toString() + "; msg = " + s);
                }

                @Override
                public void onAdShow(MBridgeIds mBridgeIds) {
                    Log.i(TAG, "Interstitial Video Handler ----- onAdShow:" + mBridgeIds.toString());
                }

                @Override
                public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                    Log.i(TAG, "Interstitial Video Handler ----- onAdClose:" + mBridgeIds.toString() + "; rewardInfo = " + rewardInfo.toString());
                    MTG mtg = MintegralBidding.this.intVideoList.get(index);
                    // Clearing the flag on close lets the next LoadInterstitialVideo call bid for
                    // this unit again.
                    mtg.isReady = false;
                }

                @Override
                public void onShowFail(MBridgeIds mBridgeIds, String s) {
                    Log.i(TAG, "Interstitial Video Handler ----- onShowFail:" + mBridgeIds.toString() + "; msg = " + s);
                }

                @Override
                public void onVideoAdClicked(MBridgeIds mBridgeIds) {
                    Log.i(TAG, "Interstitial Video Handler ----- onVideoAdClicked:" + mBridgeIds.toString());
                }

                @Override
                public void onVideoComplete(MBridgeIds mBridgeIds) {
                    Log.i(TAG, "Interstitial Video Handler ----- onVideoComplete:" + mBridgeIds.toString());
                }

                @Override
                public void onAdCloseWithIVReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                    Log.i(TAG, "Interstitial Video Handler ----- onAdCloseWithIVReward:" + mBridgeIds.toString() + "; rewardInfo = " + rewardInfo.toString());
                }

                @Override
                public void onEndcardShow(MBridgeIds mBridgeIds) {
                    Log.i(TAG, "Interstitial Video Handler ----- onEndcardShow:" + mBridgeIds.toString());
                }
            });

            // Copies the unit's settings from EntryData; isReady starts false.
            MTG mtg = new MTG();
            mtg.index = index;
            mtg.handler = interVideoHandler;
            mtg.placement = data.placement;
            mtg.adunit = data.adunit;
            mtg.ecpm = data.ecpm;
            mtg.nw_firm_id = data.nw_firm_id;
            mtg.adt = data.adt;

            this.intVideoList.add(mtg);
        }
    }

    /**
     * Starts one asynchronous bid per entry that is not ready; loading happens later in the bid
     * listener.
     */
    public void LoadInterstitialVideo(Activity activity) {
        if (this.intVideoList.size() <= 0) {
            return;
        }

        for (int i = 0; i < this.intVideoList.size(); i++) {
            MTG mtg = this.intVideoList.get(i);
            // Ready entries already hold a loaded ad and get no new bid.
            if (mtg.isReady) {
                continue;
            }

            // A new BidManager is created for each entry on every call, so repeated calls can
            // leave several bids in flight for one unit.
            BidManager bidManager = new BidManager(mtg.placement, mtg.adunit);
            bidManager.setBidListener(new BidListennning() {
                @Override
                public void onFailed(String s) {
                    Log.e(TAG, "LoadInterstitialVideo ----- onFailed:" + s);
                }

                @Override
                public void onSuccessed(BidResponsed bidResponsed) {

                    Log.i(TAG, "LoadInterstitialVideo ----- price:" + bidResponsed.getPrice() + "; intVideoPrice = " + MintegralBidding.this.intVideoPrice);

                    // The bid answers later; by then an earlier bid for the same entry may already
                    // have loaded it, so a ready entry is left alone.
                    if (mtg.isReady) {
                        return;
                    }

                    // A price equal to the floor wins. With a floor of 5.0, a bid of 6.2 stores
                    // its token and loads, while a bid of 4.9 gets a loss notice.
                    if (Double.valueOf(bidResponsed.getPrice()) >= MintegralBidding.this.intVideoPrice) {
                        // The token is saved on the entry before loading; isReady turns true only
                        // later, in onVideoLoadSuccess.
                        mtg.token = bidResponsed.getBidToken();
                        // The win notice is sent before loading, using the application context
                        // rather than the activity.
                        bidResponsed.sendWinNotice(activity.getApplicationContext());
                        MBBidInterstitialVideoHandler handler = (MBBidInterstitialVideoHandler) mtg.handler;
                        handler.loadFromBid(mtg.token);
                    } else{
                        // A losing bid is reported with the not-highest loss code and leaves the
                        // entry unloaded, so the next LoadInterstitialVideo call bids for it
                        // again.
                        bidResponsed.sendLossNotice(activity.getApplicationContext(),
                                BidLossCode.bidPriceNotHighest());
                    }


                }
            });
            bidManager.bid();
        }

    }

    /**
     * Returns true as soon as any entry has its flag set; unlike ShowInterstitialVideo, it does
     * not ask the handler's isBidReady.
     */
    public boolean InterstitialVideoIsReady() {
        Log.i(TAG, "InterstitialVideoIsReady -----");
        for (int i = 0; i < this.intVideoList.size(); i++) {
            MTG mtg = this.intVideoList.get(i);
            if (mtg.isReady) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows at most one ad: the first flagged entry, in list order, whose handler reports
     * isBidReady. A flagged entry whose handler is not ready is logged and skipped, and its flag
     * stays set until onAdClose.
     */
    public void ShowInterstitialVideo() {
        if (this.intVideoList.size() <= 0) {
            return;
        }

        for (int i = 0; i < this.intVideoList.size(); i++) {
            MTG mtg = this.intVideoList.get(i);
            if (!mtg.isReady) {
                continue;
            }

            // mtg.handler was set to an MBBidInterstitialVideoHandler in OnHandlerIntVideo, so
            // this cast holds for every entry in intVideoList.
            MBBidInterstitialVideoHandler handler = (MBBidInterstitialVideoHandler) mtg.handler;
            if (handler.isBidReady()) {
                handler.showFromBid();
                break;
            } else {
                Log.e(TAG, "InterstitialVideo Load Error -----");
            }
        }
    }

    /*****************************************************************
     /////////////////////////////// Banner ///////////////////////////////
     ******************************************************************/
    public void SetBannerPrice(double price) {this.bannerPrice = price * 1000;}
    private void OnHandlerBanner(Activity activity) {

    }

    /*****************************************************************
     /////////////////////////////// OpenAd ///////////////////////////////
     ******************************************************************/
    public void SetOpenAdPrice(double price) {this.openAdPrice = price * 1000;}
    private void OnHandlerOpenAd(Activity activity) {

    }

    /*****************************************************************
     /////////////////////////////// IntImg ///////////////////////////////
     ******************************************************************/
    public void SetIntImgPrice(double intImgPrice) {this.intImgPrice = intImgPrice;}
    private void OnHandlerIntImg(Activity activity) {

    }





    /**
     * Holder class: INSTANCE is created once, on first use of getInstance, under the JVM's
     * class-loading guarantees.
     */
    private static class SingletonHolder {
        public static final MintegralBidding INSTANCE = new MintegralBidding();
    }

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private MintegralBidding() {}
}
