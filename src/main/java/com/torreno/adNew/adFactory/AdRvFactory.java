/*
 * Builds rewarded-video ad channels, at most one per partner among Admob, Facebook, Applovin and
 * IronSource, through one shared factory instance. Each configured ad unit is inserted into its
 * partner's channel. Per-partner flags record which channels exist. The first config for a partner
 * yields the new channel; later configs add items to that channel and return null.
 */
package com.torreno.adNew.adFactory;

import android.app.Activity;

import com.torreno.adNew.rewardvideo.AdRvChannelAdmob;
import com.torreno.adNew.rewardvideo.AdRvChannelApplovin;
import com.torreno.adNew.rewardvideo.AdRvChannelBase;
import com.torreno.adNew.rewardvideo.AdRvChannelFacebook;
import com.torreno.adNew.rewardvideo.AdRvChannelIronSource;
import com.torreno.adNew.rewardvideo.AdRvItemConfig;
import com.torreno.adNew.util.AdLog;

public class AdRvFactory {
	private final String TAG = "Ad_Rv_Factory";
	private static AdRvFactory mInstance;
	
	private boolean hasAdmobAd = false;
	private boolean hasFacebookAd = false;
	private boolean hasApplovinAd = false;
	private boolean hasIronsourceAd = false;
	private boolean hasAdcolonyAd = false;
	
	private  AdRvChannelAdmob channelAdmob = null;
	private  AdRvChannelFacebook channelFacebook = null;
	private  AdRvChannelApplovin channelApplovin = null;
	private  AdRvChannelIronSource channelIronSource = null;

	private AdRvFactory()
	{
		
	}
	
	public static AdRvFactory getInstance(){
		if(mInstance == null){
			mInstance = new AdRvFactory();
		}
		return mInstance;
	}
	

	
	/**
	 * The result is non-null only for the first config of a partner. Other partner values fall to
	 * the default branch, insert nothing and return null. For example, a second IronSource config
	 * adds a second item to the existing IronSource channel and returns null.
	 */
	public AdRvChannelBase createRvChannelAndItem(Activity activity,AdRvItemConfig config){
		AdRvChannelBase theChannelBase = null;

		switch(config.getConfigPartner()){
		case AD_PARTNER_ADMOB:
			AdLog.print(TAG, "Create Admob rv Channel");
			if(!hasAdmobAd){
				hasAdmobAd = true;
				channelAdmob = new AdRvChannelAdmob();
				theChannelBase = channelAdmob;
			}
			// Runs on every call for the partner, so the item from the creating call is inserted
			// too.
			if(channelAdmob != null){
				AdLog.print(TAG, "Insert Admob rv Item");
				channelAdmob.insertAdRvItem(activity, config);
			}
			break;
		case AD_PARTNER_FACEBOOK:
			AdLog.print(TAG, "Create Facebook rv Channel");
			if(!hasFacebookAd){
				hasFacebookAd = true;
				channelFacebook = new AdRvChannelFacebook();
				theChannelBase = channelFacebook;
			}
			if(channelFacebook != null){
				AdLog.print(TAG, "Insert Facebook rv Item");
				channelFacebook.insertAdRvItem(activity, config);
			}
			break;
			
		case AD_PARTNER_APPLOVIN:
			AdLog.print(TAG, "Create Applovin rv Channel");
			if(!hasApplovinAd){
				hasApplovinAd = true;
				channelApplovin = new AdRvChannelApplovin();
				theChannelBase = channelApplovin;
			}
			if(channelApplovin != null){
				AdLog.print(TAG, "Insert Applovin rv Item");
				channelApplovin.insertAdRvItem(activity, config);
			}
			break;
			
		case AD_PARTNER_IRONSOURCE:
			AdLog.print(TAG, "Create Ironsource rv Channel");
			if(!hasIronsourceAd){
				hasIronsourceAd = true;
				channelIronSource = new AdRvChannelIronSource();
				theChannelBase = channelIronSource;
			}
			if(channelIronSource != null){
				AdLog.print(TAG, "Insert Ironsource rv Item");
				channelIronSource.insertAdRvItem(activity, config);
			}
			break;

		default:
			break;
		}
		return theChannelBase;
	}
}
