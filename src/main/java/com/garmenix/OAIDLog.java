package com.garmenix;

import android.util.Log;

/**
 * OAID 调试日志开关
 */
public final class OAIDLog {

    private static final String TAG = "OAID";
    private static boolean enabled = false;

    private OAIDLog() {
    }

    public static void enable() {
        enabled = true;
    }

    static void print(Object log) {
        if (enabled) {
            Log.d(TAG, String.valueOf(log));
        }
    }
}
