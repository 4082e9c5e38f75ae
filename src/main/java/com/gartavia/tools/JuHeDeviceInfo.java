package com.gartavia.tools;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.nordevik.tools.HYGameDeviceInfo;

import java.net.NetworkInterface;

public class JuHeDeviceInfo {
    public static JuHeDeviceInfo model = null;

    public static JuHeDeviceInfo instance() {
        if (model == null)
            model = new JuHeDeviceInfo();
        return model;
    }

    // 运营商
    public String getNetIsp(Activity activity) {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getSimOperatorName();
    }

    // 网络类型：WIFI、MOBILE，无网络为空
    public String getNetworkStatus(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "" : info.getTypeName();
    }

    // wlan0 的 mac，取不到为空
    public String getMacAddr(Activity activity) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) return "";
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    // 与 HYGame 的设备号相同：oaid，取不到用 ANDROID_ID
    public String getImei(Activity activity) {
        return HYGameDeviceInfo.instance().getDeviceId(activity);
    }
}
