/*
 * Bridges the game to the AIHelp support SDK through one lazily created shared instance. initSDK
 * starts the SDK and registers a callback that sets the initialized flag and hooks the session
 * open and close events, with close forwarded to native code through ZenSDKJNIBridge. login
 * records the user, pushes a UserConfig, starts unread-count polling that feeds
 * curUnreadMessageCount, and hands over the stored Firebase token. registerPushToken therefore has
 * to run before login for that token to reach the SDK. showFAQs and showConversation both zero the
 * unread count, push user info built from the caller's map, and open the same support screen.
 */
package com.torreno.helpshift;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.util.Log;

import com.brilano.zensdk.ZenSDKJNIBridge;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.PushPlatform;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;
import net.aihelp.ui.listener.OnAIHelpSessionCloseCallback;
import net.aihelp.ui.listener.OnAIHelpSessionOpenCallback;
import net.aihelp.ui.listener.OnMessageCountArrivedCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpShiftManager {
	private final String TAG = "Help_AiHelp_Manager";
	/**
	 * Cleared at the start of initSDK and set only by onAIHelpInitialized, so it reads false
	 * between init and the SDK's callback.
	 */
	private boolean isInit = false;

	private Activity m_activity = null;
	/**
	 * Holds the last count delivered by polling. It is zeroed whenever the support UI opens and is
	 * read by the static getNotificationCount.
	 */
	private int curUnreadMessageCount = 0;
	private static long lastRequestMessageCountTime;
	private String userId = "";
	private String userName = "";
	private String userEmail = "";

	private Handler mHandler = null;

	/**
	 * Empty until registerPushToken runs. login passes whatever is stored at that moment, so a
	 * token registered afterwards is not sent until the next login.
	 */
	private String firebaseToken = "";

	private static HelpShiftManager mInstance = null;

	private int sendDataCount = 0;

	private HelpShiftManager() {
	}

	/**
	 * Created on the first call; every later caller shares this instance and its state.
	 */
	public static HelpShiftManager getInstance() {
		if (mInstance == null) {
			mInstance = new HelpShiftManager();
		}
		return mInstance;
	}

	public boolean isInitialized() {
		return isInit;
	}

	public void setActivity(Activity activity) {
		m_activity = activity;
	}

	public void initSDK(Application app, String appKey, String domain, String appId) {
        Log.e(TAG, "AIHelpSupport sdkVersion : " + AIHelpSupport.getSDKVersion());
        AIHelpSupport.enableLogging(false);
		// Reset before init so that a repeated initSDK reports uninitialized until the new
		// callback arrives.
		isInit = false;
		//initialize AIHelpSupport
		AIHelpSupport.init(app, appKey, domain, appId);
        AIHelpSupport.setOnAIHelpInitializedCallback(new OnAIHelpInitializedCallback() {
            @Override
            public void onAIHelpInitialized(boolean isSuccess, String result) {
                HelpShiftManager.this.onAIHelpInitialized(isSuccess, result);
                Log.d(TAG, "AIHelpSupport init ok : " + AIHelpSupport.getSDKVersion());
            }
        });
		// new Handler() binds to the calling thread's Looper, so initSDK has to run on a thread
		// that has one, such as the main thread.
		mHandler = new Handler();
	}

	/**
	 * Runs for both outcomes: isSuccess is not checked, so isInit becomes true whether or not init
	 * succeeded.
	 */
	public void onAIHelpInitialized(boolean isSuccess, String result) {	
		isInit = true;
        AIHelpSupport.setOnAIHelpSessionOpenCallback(new OnAIHelpSessionOpenCallback() {
            @Override
            public void onAIHelpSessionOpened() {
                // Session界面打开时回调
            }
        });

        AIHelpSupport.setOnAIHelpSessionCloseCallback(new OnAIHelpSessionCloseCallback() {
            @Override
            public void onAIHelpSessionClosed() {
                // Tells the native side that the support screen closed, passing an empty argument
                // string.
                ZenSDKJNIBridge.nativeFunCallback("hideHelpShiftSession", "");
            }
        });
	}

	public void onMessageCountArrived(int msgCount) {
        Log.d(TAG, "aiHelp onMessageCountArrived msgCount=" + msgCount);
		if(curUnreadMessageCount != msgCount) {
			curUnreadMessageCount = msgCount;
		}
	}

	public void showInbox() {
	}

	public void showMessage(String messageID) {
	}

	/**
	 * Parses params["customIssueFields"] into a map from field name to a one-entry map of type to
	 * value. For example, "level,number,12##vip,dropdown,gold" gives {level={number=12},
	 * vip={dropdown=gold}}. An entry without exactly three comma-separated parts is skipped, so a
	 * value containing a comma is dropped. A repeated name keeps its last entry, and a missing key
	 * yields an empty map.
	 */
	public Map<String, Object> getCustomIssueFields(HashMap<String, String> params) {
		Log.d(TAG, "getCustomIssueFields");
		Map<String, Object> customMeta = new HashMap<>();
		if(!params.containsKey("customIssueFields")) {
			return customMeta;
		}
		String customIssueFields = params.get("customIssueFields");
		Log.d(TAG, customIssueFields);
		// entries separated by "##", each entry "name,type,value"
		String[] strPairs = customIssueFields.split("##");
		for (int i = 0; i < strPairs.length; i++) {
			String curStrPair = strPairs[i];
			String [] strPair = curStrPair.split(",");
			if(strPair.length != 3) {
				continue;
			}
			Map<String, String> temp = new HashMap<>();
			temp.put(strPair[1], strPair[2]);
			customMeta.put(strPair[0], temp);
		}
		Log.d(TAG, customMeta.toString());
		return customMeta;
	}

	public void addPropertyString(String key, String value) {}

	public void addPropertyInteger(String key, Integer value) {}

	public void addPropertyDate(String key, Date value) {
        Log.d(TAG, "addPropertyDate: " + key + " | " + value.toString());
	}

	/**
	 * userId falls back to "123456" and userName to "Player" plus the resolved id, so
	 * {user_pid:"42"} gives the name "Player42". Every other entry is copied into customData as a
	 * string, and JSONObject.put can throw the declared JSONException.
	 */
	public void updateUserInfo(HashMap<String, String> user_info) throws JSONException {
        String userId = "123456";
        if (user_info.containsKey("user_pid")) {
            userId = user_info.get("user_pid");
        }

        String userName = "Player" + userId;
        if (user_info.containsKey("user_name")) {
            userName = user_info.get("user_name");
        }
        JSONObject customData = new JSONObject();
        // 增加自定义数据
        for (Map.Entry<String, String> entry : user_info.entrySet()) {
            String tmpKey = entry.getKey();
            String tmpVal = entry.getValue();
            // The id and name are sent as dedicated UserConfig fields, so they are kept out of
            // customData.
            if (tmpKey.equals("user_name") || tmpKey.equals("user_pid")) {
                continue;
            }
            customData.put(tmpKey, tmpVal);
        }
        UserConfig config = new UserConfig.Builder()
                .setUserId(userId)
                .setUserName(userName)
                .setCustomData(customData.toString())
                .build();

        AIHelpSupport.updateUserInfo(config);
	}

	/**
	 * Sends an empty JSON object as custom data. Custom fields are added only by updateUserInfo,
	 * which showMainUI calls before opening the screen.
	 */
	public void login(String userId, String userName, String email) {
        Log.d(TAG, "aiHelp login: " + userId + " | " + userName + " | " + email);
		this.userId = userId;
		this.userName = userName;
		this.userEmail = email;

        JSONObject customData = new JSONObject();

        UserConfig userConfig = new UserConfig.Builder()
                .setUserId(userId)
                .setUserName(userName)
                .setCustomData(customData.toString())
                .build();
        //更新 SDK 用户信息
        AIHelpSupport.updateUserInfo(userConfig);

        //检测有没有新消息, 新消息的回调：OnMessageCountArrivedCallback
        AIHelpSupport.startUnreadMessageCountPolling(new OnMessageCountArrivedCallback() {
            @Override
            public void onMessageCountArrived(int count) {
                Log.d(TAG, "AIHelpSupport msgCount : " + count);
                // Polled counts reach curUnreadMessageCount through the instance method, where
                // getNotificationCount reads them.
                HelpShiftManager.this.onMessageCountArrived(count);
            }
        });

        Log.d(TAG, "aiHelp this.firebaseToken= " +this.firebaseToken);
        //设置推送 token, 以便于推送消息
        AIHelpSupport.setPushTokenAndPlatform(this.firebaseToken, PushPlatform.FIREBASE);
	}

	public void logout() {
	    AIHelpSupport.resetUserInfo();
	}

	public void registerPushToken(String token) {
	    this.firebaseToken = token;
	}

	/**
	 * Copies every entry except customIssueFields, which getCustomIssueFields parses separately.
	 * The input map itself is not modified.
	 */
	public HashMap<String, String> getMetaData(HashMap<String, String> param) {
	    Log.d(TAG, "getMetaData");
        HashMap<String, String> metaData = new HashMap<>();
        for (Map.Entry<String, String> entry : param.entrySet()) {
            String tmpKey = entry.getKey();
            String tmpVal = entry.getValue();
            if (tmpKey.equals("customIssueFields")) {
                continue;
            }
            metaData.put(tmpKey, tmpVal);
        }
        Log.d(TAG, metaData.toString());
		return metaData;
	}

	public void showFAQs(HashMap<String, String> param) {
        Log.d(TAG, "Start to show FAQs!");
        showMainUI(param);
	}

	/**
	 * Static accessor that goes through getInstance, creating the instance if needed. It returns 0
	 * after the support UI has opened, until polling reports again.
	 */
	public static int getNotificationCount() {
		return HelpShiftManager.getInstance().curUnreadMessageCount;
	}

	public void showConversation(HashMap<String, String> param) {
        Log.d(TAG, "Start to show Conversation!");
        showMainUI(param);
	}

	/**
	 * Zeroes the unread count on open, then pushes user info from params before showing the screen
	 * with a fixed entrance id and welcome text.
	 */
	private void showMainUI(HashMap<String, String> params) {
		curUnreadMessageCount = 0;
		try {
            // Any exception from updateUserInfo is swallowed, so the support screen still opens
            // even if the custom data cannot be built.
            updateUserInfo(params);
        } catch (Exception e) {
        }
        // 建立AIHelpSDK的配置对象ApiConfig
        ApiConfig config = new ApiConfig.Builder()
                .setEntranceId("E002")
                .setWelcomeMessage("Hi, how can we help you?")
                .build();
        //跳转到客服对话界面
        AIHelpSupport.show(config);
	}
}
