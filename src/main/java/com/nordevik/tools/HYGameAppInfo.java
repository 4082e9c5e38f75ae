/*
 * Static helpers that read app identity and configuration from three sources: the package manager
 * (label and version), manifest meta-data (app id, secret and keys), and XML config files through
 * HYGameXmlTools. The keyed meta-data getters return "" when the key is absent and a fixed marker
 * string when the package lookup fails. getPromoteId picks an install channel by trying several
 * attribution readers in a fixed order and returning the first non-empty answer, falling back to
 * "0".
 */
package com.nordevik.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bytedance.hume.readapk.HumeSDK;
import com.kwai.monitor.payload.TurboHelper;
import com.gartavia.vasdolly.helper.ChannelReaderUtil;

public class HYGameAppInfo {

    public static String getBundleId(Context mContext) {
        return mContext.getPackageName();
    }

    public static String getAppName(Context mContext) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = mContext.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    /**
     * Returns null, not an empty string, when the package cannot be found.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return versionName;
    }

    /**
     * The int version code becomes text, so 42 becomes "42"; the method returns null when the
     * lookup fails.
     */
    public static String getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return versionCode + "";
    }

    /**
     * Returns "" for an absent key and "yysloginkey_exception" for a failed package lookup, so
     * callers can tell the two cases apart.
     */
    public static String getPnsLoginKey(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Object key = info.metaData.get("GGOD_PNS_LOGIN_KEY");
            if(key == null){
                return "";
            }
            return String.valueOf(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "yysloginkey_exception";
        }
    }

    /**
     * Only the exact lowercase text "true" means landscape; "TRUE" or "1" yield false.
     */
    public static boolean isLandscape(Activity activity) {
        String landscape = HYGameXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_Landscape");
        boolean bool = landscape.equals("true");
        Log.d("kxd", "isLandscape = " + bool);
        return bool;
    }

    public static String getJuHePackageId(Activity activity) {
        return HYGameXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_Package_Id");
    }

    public static String getJuHeAppId(Activity activity) {
        return HYGameXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_AppId");
    }

    /**
     * Same pattern as getPnsLoginKey: "" for an absent key and "appid_exception" when the package
     * lookup fails.
     */
    public static String getAppId(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Object appID = info.metaData.get("GGOD_APPID");
            if(appID == null){
                return "";
            }
            return String.valueOf(appID);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "appid_exception";
        }
    }

    /**
     * Same pattern again, with "appsecret_exception" as the lookup-failure marker.
     */
    public static String getAppSecret(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Object appSecret = info.metaData.get("GGOD_APPSECRET");
            if (appSecret == null) {
                return "";
            }
            return String.valueOf(appSecret);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "appsecret_exception";
        }
    }

    /**
     * Generic meta-data reader; unlike the keyed getters above, it returns "" both for an absent
     * key and for a failed lookup. String.valueOf renders non-string values too, so an integer 100
     * becomes "100".
     */
    public static String getMetaData(Context context, String key) {
        String packageName = context.getPackageName();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Object appData = info.metaData.get(key);
            if (appData == null) {
                return "";
            }
            return String.valueOf(appData);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Order matters: the first source that yields a non-empty id wins, so a package carrying
     * several channel markers reports the earliest one in this sequence.
     */
    public static String getPromoteId(Activity activity) {

        // 字节
        String promoteId = HumeSDK.getChannel(activity);
        Log.d("kxd", "HYGame HumeSDK.getChannel = " + promoteId);
        if (promoteId != null && !promoteId.equals("")) {
            return promoteId;
        }

        // 腾讯
        promoteId = HYGameTencentChannelTool.getChannel(activity);
        Log.d("kxd", "HYGame Tencent.getChannel = " + promoteId);
        if (promoteId != null && !promoteId.equals("")) {
            return promoteId;
        }

        // 快手
        promoteId = TurboHelper.getChannel(activity);
        Log.d("kxd", "HYGame ks TurboHelper.getChannel = " + promoteId);
        if (promoteId != null && !promoteId.equals("")) {
            return promoteId;
        }

        // 华为
        promoteId = HYGameHuaWeiChannelTool.getChannelId();
        Log.d("kxd", "HYGame huawei channel = " + promoteId);
        if (promoteId != null && !promoteId.equals("")) {
            return promoteId;
        }

        // VasDolly
        promoteId = ChannelReaderUtil.getChannel(activity, -2012129796);

        Log.d("kxd", "HYGame promoteId = " + promoteId);
        // Unlike the earlier checks, this one also rejects the text "null"; if every source comes
        // up empty, the channel defaults to "0".
        if (promoteId != null && !promoteId.equals("") && !promoteId.equals("null")) {
            return promoteId;
        } else {
            return "0";
        }
    }

    /**
     * True only for the exact text "true" in channel_config.xml; a null value yields false.
     */
    public static boolean getYunPayFlag(Activity activity) {
        String yunPayOpen = HYGameXmlTools.readXmlMsg(activity, "channel_config.xml", "Yun_Pay_Open");
        return yunPayOpen != null && yunPayOpen.equals("true");
    }
}
