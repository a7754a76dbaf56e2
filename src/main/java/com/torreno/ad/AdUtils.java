/*
 * Reads string entries from the app manifest's meta-data through a stored Activity, and uses the
 * GameEnvironment entry to detect sandbox mode. initAdUtils must run before any lookup, because
 * every lookup starts from the stored Activity.
 */
package com.torreno.ad;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AdUtils
{
    private static final String TAG = "Ad_Utils";
    private static Activity m_activity;

    public static void initAdUtils (Activity activity){
        m_activity = activity;
    }

    public static boolean isInSandBoxMode()
    {
        String mode = getManifestMetaDataString("GameEnvironment");
        AdLog.print(TAG, "Game environment is: " + mode);
        // Putting the constant first makes this return false, rather than throw, when the lookup
        // gives null.
        return "sandbox".equals(mode);
    }

    /**
     * 读取Manifest文件中对应标签的数值
     * @param name
     * @return 返回标签对应的数值, 字符类型，若找不到对应标签，返回NULL
     */
    public static String getManifestMetaDataString(String name){
        try
        {
            ApplicationInfo appInfo = m_activity.getPackageManager()
                .getApplicationInfo(m_activity.getPackageName(),
                                    PackageManager.GET_META_DATA);
            return appInfo.metaData.getString(name);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            AdLog.print(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        }
        catch (NullPointerException e)
        {
            // This catch is reached when initAdUtils was never called or the app has no meta-data
            // bundle; both cases fall through to the null return.
            AdLog.print(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        return null;
    }
}
