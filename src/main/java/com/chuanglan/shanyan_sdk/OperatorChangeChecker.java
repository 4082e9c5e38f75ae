package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.telephony.TelephonyManager;

public class OperatorChangeChecker {

    /**
     * 当前 SIM 运营商（MCC+MNC）与 key 下记录的是否不同；记录更新为当前值。
     * 第一次（无记录）不算变化
     */
    public static boolean hasChanged(Context context, String key) {
        String current = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && tm.getSimOperator() != null) {
                current = tm.getSimOperator();
            }
        } catch (Exception e) {
            ShanYanLogger.logWarn("ExceptionShanYanLogger", "getSimOperator Exception", e);
        }
        String last = PrefsUtil.getString(context, key, null);
        PrefsUtil.putString(context, key, current);
        return last != null && !last.equals(current);
    }
}
