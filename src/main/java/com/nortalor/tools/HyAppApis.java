package com.nortalor.tools;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class HyAppApis {
    // AndroidManifest.xml 中 application 下的 meta-data
    private static final String META_APP_ID = "NORTALOR_APPID";
    private static final String META_APP_KEY = "NORTALOR_APPKEY";

    /**
     * @return : 统计的AppId，未配置时为null（不上报）
     */
    public static String getAppId(Activity activity) {
        return getMetaData(activity, META_APP_ID);
    }

    /**
     * @return : 统计的AppKey，未配置时为null
     */
    public static String getAppKey(Activity activity) {
        return getMetaData(activity, META_APP_KEY);
    }

    public static String getAppVersionName(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getBundleId(Activity activity) {
        return activity.getPackageName();
    }

    /**
     * @return : 首次安装时间，格式同 NortaLorUtils.getTimeFormate
     */
    public static String getAppInstallTime(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return NortaLorUtils.getTimeFormate(info.firstInstallTime, null);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String getMetaData(Activity activity, String key) {
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) {
                return null;
            }
            Object value = metaData.get(key);
            if (value == null || String.valueOf(value).equals("")) {
                return null;
            }
            return String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
