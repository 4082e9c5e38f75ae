package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;

public class AppInfoProvider {

    private static volatile AppInfoProvider instance;

    private AppInfoProvider() {
    }

    public static AppInfoProvider getInstance() {
        if (instance == null) {
            synchronized (AppInfoProvider.class) {
                if (instance == null) {
                    instance = new AppInfoProvider();
                }
            }
        }
        return instance;
    }

    public String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    // 签名证书的 MD5（小写十六进制）
    public String getPackageSign(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            ShanYanLogger.logWarn("ExceptionShanYanLogger", "getPackageSign Exception", e);
            return "";
        }
    }

    // 可用（已就绪）的 SIM 卡数
    public int getAvailableCount(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return 0;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int count = 0;
                for (int i = 0; i < tm.getPhoneCount(); i++) {
                    if (tm.getSimState(i) == TelephonyManager.SIM_STATE_READY) {
                        count++;
                    }
                }
                return count;
            }
            return tm.getSimState() == TelephonyManager.SIM_STATE_READY ? 1 : 0;
        } catch (Exception e) {
            ShanYanLogger.logWarn("ExceptionShanYanLogger", "getAvailableCount Exception", e);
            return 0;
        }
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getDeviceBrand() {
        return Build.BRAND;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
