/*
 * Builds the event-name-to-token map for Adjust from the JSON config stored under the "adconfig"
 * key in Cocos2d-x storage. It returns an empty map when the config is missing, cannot be parsed
 * or has no "adjustEvent" entries.
 */
package com.brilano.utils;

import com.brilano.log.MyLog;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    private static String TAG = "Utils";
    public static Map<String, String> getAdjustEventTokensFromServerConfig(){
        String adConfig = Cocos2dxHelper.getStringForKey("adconfig", "");
        boolean hasJSONOject = false;
        Map<String, String> adjustEventToken = new HashMap<String, String>();

        MyLog.d(TAG, "Ad Config from server" + adConfig);
        try {
            // A first parse only checks that an "adjustEvent" object with at least one key exists;
            // an empty stored string fails to parse and leaves the map empty.
            JSONArray array = new JSONObject(adConfig).getJSONObject("adjustEvent").names();
            if (array != null && array.length() > 0) {
                hasJSONOject = true;
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        if(hasJSONOject) {
            try {
                JSONObject adjustEvent = new JSONObject(adConfig).getJSONObject("adjustEvent");
                JSONArray array = adjustEvent.names();
                if(array!=null){
                    for(int i = 0; i < array.length();i++){
                        String key = array.getString(i);
                        // Each key maps to its string value, e.g.
                        // {"adjustEvent":{"Purchase":"tok1"}} yields Purchase to tok1; if an error
                        // occurs mid-loop, the pairs already added are kept.
                        String value  = adjustEvent.getString(key);
                        MyLog.d(TAG, "Adjust Event include: "+key +" - "+value);
                        adjustEventToken.put(key,value);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return adjustEventToken;
    }
}
