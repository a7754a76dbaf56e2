/*
 * Builds interstitial ad channels, at most one per ad partner, and adds each configured ad unit to
 * its partner's channel. One shared factory instance remembers, for each partner, whether that
 * partner's channel has been created. The first config for a partner creates the channel and
 * returns it. Every config, first or later, is inserted into that same channel as an item. Callers
 * receive each channel object only once, since later calls for the same partner return null.
 */
package com.torreno.adNew.adFactory;

import android.app.Activity;

import com.torreno.adNew.interstitial.AdInterChannelAdmob;
import com.torreno.adNew.interstitial.AdInterChannelApplovin;
import com.torreno.adNew.interstitial.AdInterChannelBase;
import com.torreno.adNew.interstitial.AdInterChannelChartboost;
import com.torreno.adNew.interstitial.AdInterChannelFacebook;
import com.torreno.adNew.interstitial.AdInterChannelIronSource;
import com.torreno.adNew.interstitial.AdInterItemConfig;
import com.torreno.adNew.util.AdLog;

public class AdInterFactory {
	private final String TAG = "Ad_Inter_Factory";
	/**
	 * Created lazily by getInstance; holds the per-partner flags and channel references across
	 * calls.
	 */
	private static AdInterFactory mInstance;
	
	/**
	 * Each flag turns true the first time a config for that partner is seen and is never reset
	 * here, so at most one channel per partner is created.
	 */
	private boolean hasAdmobAd = false;
	private boolean hasFacebookAd = false;
	private boolean hasFacebookRTBAd = false;
	private boolean hasApplovinAd = false;
	private boolean hasIronsourceAd = false;
	private boolean hasChartboostAd = false;
	
	private  AdInterChannelAdmob channelAdmob = null;
	private  AdInterChannelFacebook channelFacebook = null;
	private  AdInterChannelApplovin channelApplovin = null;
	private  AdInterChannelIronSource channelIronSource = null;
	private  AdInterChannelChartboost channelChartboost = null;

	private AdInterFactory()
	{
		
	}
	
	public static AdInterFactory getInstance(){
		if(mInstance == null){
			mInstance = new AdInterFactory();
		}
		return mInstance;
	}
	
	/**
	 * Returns the new channel only when this config is the first for its partner. A repeat partner
	 * returns null but its item is still inserted, and an unmatched partner returns null and
	 * inserts nothing. Example: configs Admob, Admob, Facebook return the Admob channel, null,
	 * then the Facebook channel, and the Admob channel ends with two items.
	 */
	public AdInterChannelBase createInterChannelAndItem(Activity activity,AdInterItemConfig config){
		AdInterChannelBase theChannelBase = null;
		switch(config.getConfigPartner()){
		case AD_PARTNER_ADMOB:
			AdLog.print(TAG, "Create Admob Channel");
			if(!hasAdmobAd){
				hasAdmobAd = true;
				channelAdmob = new AdInterChannelAdmob();
				theChannelBase = channelAdmob;
			}
			// Reached on every call for this partner, so the config that triggered creation is
			// also inserted as an item.
			if(channelAdmob != null){
				AdLog.print(TAG, "Insert Admob Item");
				channelAdmob.insertAdInterItem(activity, config);
			}
			break;
		case AD_PARTNER_FACEBOOK:
			AdLog.print(TAG, "Create Facebook Channel");
			if(!hasFacebookAd){
				hasFacebookAd = true;
				channelFacebook = new AdInterChannelFacebook();
				theChannelBase = channelFacebook;
			}
			if(channelFacebook != null){
				AdLog.print(TAG, "Insert Facebook Item");
				channelFacebook.insertAdInterItem(activity, config);
			}
			break;
			
		case AD_PARTNER_APPLOVIN:
			AdLog.print(TAG, "Create Applovin Channel");
			if(!hasApplovinAd){
				hasApplovinAd = true;
				channelApplovin = new AdInterChannelApplovin(activity);
				theChannelBase = channelApplovin;
			}
			if(channelApplovin != null){
				AdLog.print(TAG, "Insert Applovin Item");
				channelApplovin.insertAdInterItem(activity, config);
			}
			break;
			
		case AD_PARTNER_IRONSOURCE:
			AdLog.print(TAG, "Create Ironsource Channel");
			if(!hasIronsourceAd){
				hasIronsourceAd = true;
				channelIronSource = new AdInterChannelIronSource();
				theChannelBase = channelIronSource;
			}
			if(channelIronSource != null){
				AdLog.print(TAG, "Insert Ironsource Item");
				channelIronSource.insertAdInterItem(activity, config);
			}
			break;
			
		case AD_PARTNER_CHARTBOOST:
			AdLog.print(TAG, "Create Chartboost Channel");
			if(!hasChartboostAd){
				hasChartboostAd = true;
				channelChartboost = new AdInterChannelChartboost(activity);
				theChannelBase = channelChartboost;
			}
			if(channelChartboost != null){
				AdLog.print(TAG, "Insert Chartboost Item");
				// The Chartboost channel receives its activity in the constructor, so item
				// insertion here passes only the config.
				channelChartboost.insertAdInterItem(config);
			}
			break;

		default:
			break;
		}
		return theChannelBase;
	}
}
