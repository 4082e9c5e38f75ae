package com.chuanglan.shanyan_sdk;

import android.content.Context;

/**
 * 读写 cl_jm_file（PrefsCache）；context 为空时读返回默认值，写忽略
 */
public class PrefsUtil {

    private static PrefsCache cache(Context context) {
        return context == null ? null : PrefsCache.getInstance(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
    }

    public static void putLong(Context context, String key, long value) {
        PrefsCache c = cache(context);
        if (c != null) {
            c.getEditor().putLong(key, value).apply();
        }
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PrefsCache c = cache(context);
        if (c != null) {
            c.getEditor().putBoolean(key, value).apply();
        }
    }

    public static void putString(Context context, String key, String value) {
        PrefsCache c = cache(context);
        if (c != null) {
            c.getEditor().putString(key, value).apply();
        }
    }

    public static long getLong(Context context, String key, long defValue) {
        PrefsCache c = cache(context);
        return c == null ? defValue : c.getPrefs().getLong(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        PrefsCache c = cache(context);
        return c == null ? defValue : c.getPrefs().getBoolean(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        PrefsCache c = cache(context);
        return c == null ? defValue : c.getPrefs().getString(key, defValue);
    }
}
