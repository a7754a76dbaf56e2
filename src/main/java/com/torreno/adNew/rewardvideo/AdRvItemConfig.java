/*
 * Parses one JSON entry describing a reward-video unit into typed settings for building items.
 * initConfig maps the "partner" string to an AdPartnerEnum, then reads the required unitId,
 * delayToNextCache, tryCacheTimes and priority and the optional expireTime. It returns false on an
 * unknown partner or on any missing or mistyped required key. Fields assigned before the failure
 * keep their new values, and appId and otherId are never set here, so their getters return "".
 */
package com.torreno.adNew.rewardvideo;

import com.torreno.adNew.util.AdLog;
import com.torreno.adNew.util.AdPartnerEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRvItemConfig {
	
	private final String TAG = "Ad_Rv_Item_Config";
	
	private AdPartnerEnum m_partner = AdPartnerEnum.AD_PARTNER_NONE;
	private String m_unitId = "";
	
	private int m_delayToNextCache = 0;
	private int m_tryCacheTimes = 0;
	private int m_priority = 0;
	/**
	 * Stays -1 when expireTime is absent, which AdRvItemBase treats as never expiring.
	 */
	private int m_expireTime = -1;
	//optional
	private String m_appId = "";
	private String m_otherId = "";
	
	public AdRvItemConfig() {
	}

	public boolean initConfig(JSONObject jsonItem) {
		try {
			String partner = jsonItem.getString("partner");
			AdLog.print(TAG, "The partner name is " + partner);
			
			// Matching is exact and case-sensitive: "Applovin_v8" maps to AppLovin, while
			// "AppLovin" falls to default.
			switch (partner) {
				case "Admob":
					m_partner = AdPartnerEnum.AD_PARTNER_ADMOB;
					break;
				case "Facebook":
					m_partner = AdPartnerEnum.AD_PARTNER_FACEBOOK;
					break;
				case "Vungle":
					m_partner = AdPartnerEnum.AD_PARTNER_VUNGLE;
					break;
				case "Applovin_v8":
					m_partner = AdPartnerEnum.AD_PARTNER_APPLOVIN;
					break;
				case "Chartboost":
					m_partner = AdPartnerEnum.AD_PARTNER_CHARTBOOST;
					break;
				case "Ironsource":
					m_partner = AdPartnerEnum.AD_PARTNER_IRONSOURCE;
					break;
				case "Adcolony":
					m_partner = AdPartnerEnum.AD_PARTNER_ADCOLONY;
					break;
				default: //unknown or none
					m_partner = AdPartnerEnum.AD_PARTNER_NONE;
					// Returns before any other key is read, leaving the partner as NONE.
					return false;
			}
			
			m_unitId = jsonItem.getString("unitId");
			m_delayToNextCache = jsonItem.getInt("delayToNextCache");
			m_tryCacheTimes = jsonItem.getInt("tryCacheTimes");
			m_priority = jsonItem.getInt("priority");
			if (jsonItem.has("expireTime")){
				m_expireTime = jsonItem.getInt("expireTime");
			}

		} catch (JSONException e) {
			// Any missing or mistyped required key lands here and the entry is reported as
			// invalid.
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	public AdPartnerEnum getConfigPartner() {
		return m_partner;
	}
	
	public String getUnitId() {
		return m_unitId;
	}
	
	public int getDelaytoNextCache() {
		return m_delayToNextCache;
	}

	public int getTryCacheTimes() {
		return m_tryCacheTimes;
	}
	
	public int getPriority() {
		return m_priority;
	}
	
	public String getAppId(){
		return m_appId;
	}
	
	public String getOtherId(){
		return m_otherId;
	}

	public int getExpireTime(){
		return m_expireTime;
	}
	
}
