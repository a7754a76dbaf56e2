/*
 * Parses one interstitial unit entry from a JSON object into plain fields that channels read
 * through getters when they build items. The partner name selects an AdPartnerEnum value, and
 * FacebookRTB and Vungle also need an appId. partner, unitId, delayToNextCache, tryCacheTimes and
 * priority are required keys. showPlace, expireTime and ecpm keep their -1 defaults when absent.
 */
package com.torreno.adNew.interstitial;

import com.torreno.adNew.util.AdLog;
import com.torreno.adNew.util.AdPartnerEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class AdInterItemConfig {
    private final String TAG = "Ad_Inter_Item_Config";

    private AdPartnerEnum m_partner = AdPartnerEnum.AD_PARTNER_NONE;
    private String m_unitId = "";
    private int m_delayToNextCache = 0;
    private int m_tryCacheTimes = 0;
    private int m_priority = 0;
    private int m_showPlace = -1;
    private int m_expireTime = -1;
    private double m_ecpm = -1;

    private String m_appId = "";
    private String m_otherId = "";


    public AdInterItemConfig() {}
    // return value means is this config valid
    public boolean initConfig(JSONObject config) {
        try {
            String partner;

            partner = config.getString("partner");
            AdLog.print(TAG, "The partner name is " + partner);

            // "Chartboost" and "Chartboost_unit" map to the same partner; any unlisted name, e.g.
            // "Applovin" without the _v8 suffix, returns false before unitId is read.
            switch (partner) {
                case "Admob":
                    m_partner = AdPartnerEnum.AD_PARTNER_ADMOB;
                    break;
                case "Facebook":
                    m_partner = AdPartnerEnum.AD_PARTNER_FACEBOOK;
                    break;
                case "FacebookRTB":
                    m_partner = AdPartnerEnum.AD_PARTNER_FACEBOOKRTB;
                    // appId is read inside the switch, so a FacebookRTB or Vungle entry without it
                    // fails the whole config.
                    m_appId = config.getString("appId");
                    break;
                case "Vungle":
                    m_partner = AdPartnerEnum.AD_PARTNER_VUNGLE;
                    m_appId = config.getString("appId");
                    break;
                case "Applovin_v8":
                    m_partner = AdPartnerEnum.AD_PARTNER_APPLOVIN;
                    break;
                case "Ironsource":
                    m_partner = AdPartnerEnum.AD_PARTNER_IRONSOURCE;
                    break;
                case "Chartboost":
                case "Chartboost_unit":
                    m_partner = AdPartnerEnum.AD_PARTNER_CHARTBOOST;
                    break;
                default:
                    m_partner = AdPartnerEnum.AD_PARTNER_NONE;
                    return false;
            }

            // Fields are written as they are parsed, so a JSONException on a later key returns
            // false but leaves the earlier fields set on this object.
            m_unitId = config.getString("unitId");

            m_delayToNextCache = config.getInt("delayToNextCache");
            m_tryCacheTimes = config.getInt("tryCacheTimes");
            m_priority = config.getInt("priority");

            // Optional keys are tested with has, so one of them can throw only when present with
            // an unusable value, e.g. a non-numeric showPlace.
            if (config.has("showPlace")) {
                m_showPlace = config.getInt("showPlace");
            }

            if (config.has("expireTime")) {
                m_expireTime = config.getInt("expireTime");
            }

            if (config.has("ecpm")) {
                m_ecpm = config.getDouble("ecpm");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public AdPartnerEnum getConfigPartner() {
        return m_partner;
    }
    public String getUnitId() { return m_unitId; }
    public int getDelaytoNextCache() { return m_delayToNextCache; }
    public int getTryCacheTimes() { return m_tryCacheTimes; }
    public int getPriority() { return  m_priority; }
    public double getEcpm() { return m_ecpm; }
    public String getAppId() { return m_appId; }
    public String getOtherId() { return m_otherId; }
    public int getShowPlace() { return m_showPlace; }
    public int getExpireTime() { return m_expireTime; }
}
