/*
 * Reads ad-network settings from JSON, starts several ad SDKs, builds interstitial and
 * rewarded-video channels, and picks which ready ad to show. Call initAdConfigs first, because it
 * stores the Activity that the channel factories later receive; then call initAdInterManager and
 * initAdRvManager, which parse JSON arrays into item configs and turn each config into a channel
 * through a factory. After that, the load, readiness and show methods loop over the two channel
 * lists, and the Activity lifecycle hooks are forwarded to every channel. All state lives in one
 * shared instance.
 */
package com.torreno.adNew;

import android.app.Activity;
import android.provider.Settings;

import com.applovin.sdk.AppLovinSdk;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.MobileAds;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.torreno.adNew.adFactory.AdInterFactory;
import com.torreno.adNew.adFactory.AdRvFactory;
import com.torreno.adNew.interstitial.AdInterChannelBase;
import com.torreno.adNew.interstitial.AdInterItemBase;
import com.torreno.adNew.interstitial.AdInterItemConfig;
import com.torreno.adNew.rewardvideo.AdRvChannelBase;
import com.torreno.adNew.rewardvideo.AdRvItemBase;
import com.torreno.adNew.rewardvideo.AdRvItemConfig;
import com.torreno.adNew.util.AdLog;
import com.torreno.adNew.util.AdUtils;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The only instance is created inside getInstance, because the constructor is private; the config
 * and channel lists persist for the life of the process.
 */
public class AdNewManager {
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static AdNewManager mInstance;
    /**
     * Set only by initAdConfigs and passed to every channel factory, so the channel setup methods
     * depend on initAdConfigs having run first.
     */
    private Activity mActivity;

    private final String TAG = "Ad_New_Manager";

    //adInter
    private ArrayList<AdInterChannelBase> m_adInterChannelArray = new ArrayList<AdInterChannelBase>();
    /**
     * Only configs whose initConfig returned true are kept here, and nothing ever clears this
     * list, so a second initAdInterManager call appends to the configs already present.
     */
    private ArrayList<AdInterItemConfig> m_adInterItemConfigsArray = new ArrayList<AdInterItemConfig>();

    //adRv
    private ArrayList<AdRvChannelBase> m_adRvChannelArray = new ArrayList<AdRvChannelBase>();
    /**
     * Filled the same way as the interstitial config list, and likewise never cleared.
     */
    private ArrayList<AdRvItemConfig> m_adRvItemConfigsArray = new ArrayList<AdRvItemConfig>();

    /**
     * Nothing in this class changes this flag, so showInterstitial always takes the priority path
     * unless other code changes it.
     */
    private boolean m_isShowByEcpm = false;

    //a bid succeeds when the summed rank over all channels does not exceed this
    private int m_biddingSucRank = 2;

    /**
     * Private so that getInstance is the only way to get a manager.
     */
    private AdNewManager() {
    }

    /**
     * Lazy creation: the first call builds the manager and every later call returns that same
     * object.
     */
    public static AdNewManager getInstance() {
        if (mInstance == null) {
            mInstance = new AdNewManager();
        }

        return mInstance;
    }

    /**
     * The JSON is expected to contain the keys ironsourceId, admobAppId, chartboostId and
     * chartboostSig, while the AppLovin key comes from manifest meta-data instead.
     */
    public void initAdConfigs(Activity activity, String initAdConfigPackageJson) {
        try {
            mActivity = activity;

            //AdUtils is initialized first, then AdLog is enabled only in sandbox mode
            AdUtils.initAdUtils(mActivity);

            if (AdUtils.isInSandBoxMode()) {
                AdLog.enableShowLog();
            } else {
                AdLog.disableShowLog();
            }

            // Log visibility is already decided at this point, so a parse failure here reaches the
            // catch block and is logged according to the sandbox setting.
            JSONObject jsonObject = new JSONObject(initAdConfigPackageJson);

            //Ironsource init
            IronSource.setUserId(Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID));

            // JSONObject.getString throws JSONException when a key is absent, which jumps straight
            // to the catch block; for example, a missing admobAppId leaves AdMob, AppLovin and
            // Chartboost uninitialized even though IronSource has already started.
            String ironsourceId = jsonObject.getString("ironsourceId");
            if (ironsourceId != null) {
                IronSource.init(mActivity, ironsourceId,
                        IronSource.AD_UNIT.REWARDED_VIDEO,
                        IronSource.AD_UNIT.INTERSTITIAL);
                IntegrationHelper.validateIntegration(mActivity);
            }

            //Admob Init
            String admobAppId = jsonObject.getString("admobAppId");
            if (admobAppId != null) {
                MobileAds.initialize(mActivity, admobAppId);
            }

            //AppLovin init
            String applovinKey = AdUtils.getManifestMetaDataString("applovin.sdk.key");
            // AppLovin starts only when the manifest key is present and not empty, and it does not
            // depend on anything in the passed JSON.
            if (applovinKey != null && !applovinKey.isEmpty()) {
                AppLovinSdk.initializeSdk(mActivity);
            }

            //Chartboost init
            String chartboostId = jsonObject.getString("chartboostId");
            String chartboostSig = jsonObject.getString("chartboostSig");
            // Chartboost is given the Activity's onCreate and onStart right after it starts,
            // because this call usually happens after the Activity's own onCreate and onStart have
            // already run.
            if (chartboostId != null && chartboostSig != null) {
                Chartboost.startWithAppId(mActivity, chartboostId, chartboostSig);
                Chartboost.onCreate(mActivity);
                Chartboost.onStart(mActivity);
            }

        } catch (JSONException e) {

            // Only JSON errors are caught here; any other exception thrown by an SDK call
            // propagates to the caller.
            AdLog.print(TAG, "Error! Ad Configs initialize failed!");
            e.printStackTrace();
        }
    }

    /**
     * Expects a JSON array of interstitial entries; channels are built only if at least one entry
     * parses successfully.
     */
    public void initAdInterManager(String adInterJsonStr) {
        AdLog.print(TAG, "Start to initialize interstitial configs!");
        AdLog.print(TAG, "Config Json is " + adInterJsonStr);

        // This step swallows its own JSON errors, so the size check below sees whatever configs
        // were added before a failure occurred.
        initAdInterConfigs(adInterJsonStr);

        try {
            AdLog.print(TAG, "Load interstitial configs done! Config size is " + m_adInterItemConfigsArray.size());

            // An empty config list creates no channels, and the show methods then find nothing to
            // show.
            if (m_adInterItemConfigsArray.size() > 0) {
                initAdInterItems();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A JSONException raised partway through the array stops the loop, but the entries already
     * added to the list stay there.
     */
    private void initAdInterConfigs(String adInterJson) {
        try {
            // This is a plain substring test on the raw JSON text, so the marker counts wherever
            // it appears in the text, not only as a partner value.
            boolean isContainChartBoostUnit = adInterJson.contains("Chartboost_unit");

            JSONArray jsonArray = new JSONArray(adInterJson);
            AdLog.print(TAG, "initAdInterConfigs and current object number is " + jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                AdLog.print(TAG, "create one item config!!");
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                AdInterItemConfig itemConfig = new AdInterItemConfig();

                //处理chartboost_unit和chartboost 冲突的问题 
                String parterName = jsonObject.getString("partner");
                // Only the exact partner name Chartboost is skipped; a missing partner key throws
                // and ends the whole loop.
                if (isContainChartBoostUnit && parterName.equals("Chartboost")) {
                    AdLog.print(TAG, "ignore partner Chartboost since we already have partner Chartboost_unit with higher priority ");
                    continue;
                }

                // The config object decides whether the entry is usable, and entries it rejects
                // are dropped without stopping the loop.
                boolean isInitSuccess = itemConfig.initConfig(jsonObject);

                if (isInitSuccess) {
                    m_adInterItemConfigsArray.add(itemConfig);
                } else {
                    AdLog.print(TAG, "itemConfig.initConfig failed!!");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AdLog.print(TAG, "m_adInterItemConfigsArray.size() = " + m_adInterItemConfigsArray.size());
    }

    /**
     * Each stored config is turned into a channel, and the factory receives the Activity stored by
     * initAdConfigs.
     */
    private void initAdInterItems() {
        for (AdInterItemConfig itemConfig : m_adInterItemConfigsArray) {
            // A new channel is created for each config, so two configs for the same partner
            // produce two separate channels.
            AdInterChannelBase channel = AdInterFactory.getInstance().createInterChannelAndItem(mActivity, itemConfig);

            // A null return from the factory means no channel was created for that config, and the
            // config is skipped.
            if (channel != null) {
                m_adInterChannelArray.add(channel);
            }
        }
    }

    /**
     * Unlike the interstitial path, nothing is logged when no configs load.
     */
    public void initAdRvManager(String rvJsonStr) {
        AdLog.print(TAG, "Start to initialize rv configs!");
        AdLog.print(TAG, "rv config Json is " + rvJsonStr);

        initAdRvConfigs(rvJsonStr);

        try {
            if (m_adRvItemConfigsArray.size() > 0) {
                AdLog.print(TAG, "Load rv configs success! Config size is " + m_adRvItemConfigsArray.size());

                initAdRvItems();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No partner filtering is done here; each entry whose initConfig returns true is kept.
     */
    private void initAdRvConfigs(String adRvJson) {
        try {
            JSONArray jsonArray = new JSONArray(adRvJson);

            AdLog.print(TAG, "initAdRvConfigs and current object number is " + jsonArray.length());

            for (int i = 0; i < jsonArray.length(); i++) {
                AdLog.print(TAG, "create one rv item config!!");

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                AdRvItemConfig itemConfig = new AdRvItemConfig();

                // Configs that fail initConfig are dropped without a log line.
                boolean isInitSuccess = itemConfig.initConfig(jsonObject);

                if (isInitSuccess) {
                    m_adRvItemConfigsArray.add(itemConfig);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initAdRvItems() {
        for (AdRvItemConfig itemConfig : m_adRvItemConfigsArray) {

            AdRvChannelBase channel = AdRvFactory.getInstance().createRvChannelAndItem(mActivity, itemConfig);

            if (channel != null) {
                m_adRvChannelArray.add(channel);
            }
        }
    }

    /**
     * A single try surrounds the loop, so an exception from one channel stops caching for all the
     * channels after it.
     */
    public void loadInterAdInAllChannels() {
        try {
            for (AdInterChannelBase channel : m_adInterChannelArray) {
                channel.cacheAllInterstitial();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadRvAdInAllChannels() {
        try {
            for (AdRvChannelBase channel : m_adRvChannelArray) {
                channel.cacheAllRewardVideo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true as soon as any channel reports an ad ready for that event type; it also returns
     * false when there are no channels or a check throws.
     */
    public boolean isInterAdReady(int eventType) {
        try {
            for (AdInterChannelBase channel : m_adInterChannelArray) {
                if (channel.isAdReady(eventType)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Same early-return scan as isInterAdReady, but rewarded-video channels take no event type.
     */
    public boolean isRvAdReady() {
        try {
            for (AdRvChannelBase channel : m_adRvChannelArray) {
                if (channel.isAdReady()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Chooses between the eCPM-based and priority-based selection according to the shared flag.
     */
    public void showInterstitial(int eventType) {
        AdLog.print(TAG, "Show interstitial at place: " + eventType);
        if (m_isShowByEcpm) {
            showInterstitialByEcpm(eventType);
        } else {
            showInterstitialByPriority(eventType);
        }
    }

    /**
     * A lower getPriority value wins; when a fallback is needed, the same method reloads every
     * channel.
     */
    public void showInterstitialByPriority(int eventType) {
        AdLog.print(TAG, "Show intersitital By Priority!");
        AdInterItemBase theAdInterToShow = null;

        try {
            for (AdInterChannelBase channel : m_adInterChannelArray) {
                AdInterItemBase currentAdInter = channel.getReadyItemWithHighPriority(eventType);
                // A channel replaces the current pick if there is no pick yet, if its priority
                // number is lower, or if the numbers are equal and a coin flip succeeds.
                // nextInt(10) < 5 holds for 0 through 4, which is 5 of 10 values, so there is a
                // 50% chance. For example, priorities 3 then 1 give 1; priorities 2 then 2 keep
                // either one with equal odds.
                if (theAdInterToShow == null
                        || (currentAdInter != null && currentAdInter.getPriority() < theAdInterToShow.getPriority())
                        || (currentAdInter != null &&
                        currentAdInter.getPriority() == theAdInterToShow.getPriority() &&
                        new Random().nextInt(10) < 5)) {
                    theAdInterToShow = currentAdInter;
                }
            }

            // A null pick means no channel had a ready item, so a load is started instead of a
            // show.
            if (theAdInterToShow != null) {
                theAdInterToShow.showInterstitial(eventType);
            } else {
                // The user sees nothing on this call, and a later call may find a cached ad.
                loadInterAdInAllChannels();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the item with the highest getEcpm value.
     */
    public void showInterstitialByEcpm(int eventType) {
        AdLog.print(TAG, "Show intersitital By Ecpm!");
        AdInterItemBase theAdInterToShow = null;

        try {
            for (AdInterChannelBase channel : m_adInterChannelArray) {
                AdInterItemBase currentAdInter = channel.getReadyItemWithHighEcpm(eventType);
                // Only a strictly higher eCPM replaces the current pick, so on a tie the earlier
                // channel in the list wins; for example, values 2.0, 2.0 and 1.5 keep the first
                // channel.
                if (theAdInterToShow == null
                        || (currentAdInter != null && currentAdInter.getEcpm() > theAdInterToShow.getEcpm())) {
                    theAdInterToShow = currentAdInter;
                }
            }

            // Same fallback as the priority path: if no channel had a ready item, load in every
            // channel.
            if (theAdInterToShow != null) {
                theAdInterToShow.showInterstitial(eventType);
            } else {
                loadInterAdInAllChannels();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewarded video is always chosen by priority, with the same lower-number-wins rule and the
     * same 50% tie flip as interstitials.
     */
    public void showRewardVideo() {
        AdRvItemBase theAdRvToShow = null;

        try {
            for (AdRvChannelBase channel : m_adRvChannelArray) {
                AdRvItemBase currentAdRv = channel.getReadyItemWithHighPriority();
                if (theAdRvToShow == null
                        || (currentAdRv != null && currentAdRv.getPriority() < theAdRvToShow.getPriority())
                        || (currentAdRv != null &&
                        currentAdRv.getPriority() == theAdRvToShow.getPriority() &&
                        new Random().nextInt(10) < 5)) {
                    theAdRvToShow = currentAdRv;
                }
            }

            if (theAdRvToShow != null) {
                theAdRvToShow.showRewardVideo();
            } else {
                loadRvAdInAllChannels();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //内部竞价使用，用来统计目前广告填充的情况
    public boolean isBiddingSuccess(double currentBidEcpm, int eventType) {
        // Only interstitial channels take part in this rank count; rewarded-video channels are not
        // consulted.
        AdLog.print(TAG, "Start to bid ecpm, current bid ecpm is: " + currentBidEcpm + ". Current place is " + eventType + ".");
        // Ranks from all channels are added together, starting from zero.
        int currentRank = 0;
        for (AdInterChannelBase channel : m_adInterChannelArray) {
            currentRank += channel.getBiddingRank(currentBidEcpm, eventType);
            AdLog.print(TAG, "CurrentRank is " + currentRank + ". Current check channel is " + channel.getChannelName());
        }

        // With the default limit of 2, channel ranks 1, 0 and 1 sum to 2 and the bid succeeds,
        // while 1, 1 and 1 sum to 3 and it fails. With no channels the sum is 0, which always
        // succeeds.
        return currentRank <= m_biddingSucRank;
    }

    /**
     * Interstitial channels are notified first, then rewarded-video channels, inside one try
     * block, so an exception stops all the remaining notifications.
     */
    public void onPause() {
        try {
            for (AdInterChannelBase channel : m_adInterChannelArray) {
                channel.onPause();
            }

            for (AdRvChannelBase channel : m_adRvChannelArray) {
                channel.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume() {
        try {
            for (AdInterChannelBase channel : m_adInterChannelArray) {
                channel.onResume();
            }

            for (AdRvChannelBase channel : m_adRvChannelArray) {
                channel.onResume();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onStart() {
        try {
            for (AdInterChannelBase channel : m_adInterChannelArray) {
                channel.onStart();
            }

            for (AdRvChannelBase channel : m_adRvChannelArray) {
                channel.onStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onStop() {
        try {
            for (AdInterChannelBase channel : m_adInterChannelArray) {
                channel.onStop();
            }

            for (AdRvChannelBase channel : m_adRvChannelArray) {
                channel.onStop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Channels are not removed after they are destroyed, so the lists still hold them afterwards.
     */
    public void onDestroy() {
        try {
            for (AdInterChannelBase channel : m_adInterChannelArray) {
                channel.onDestroy();
            }

            for (AdRvChannelBase channel : m_adRvChannelArray) {
                channel.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBackPressed() {
        try {
            for (AdInterChannelBase channel : m_adInterChannelArray) {
                channel.onBackPressed();
            }

            for (AdRvChannelBase channel : m_adRvChannelArray) {
                channel.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
