// Stand-in for ShanYan's carrier-side AuthenticationManager (the carrier sign-in service is not here): answers 2000 with {"token": a fresh random token}.
package com.chuanglan.shanyan_sdk;

import android.os.SystemClock;

import org.json.JSONObject;

public class AuthenticationManager {

    private static final AuthenticationManager instance = new AuthenticationManager();

    public static AuthenticationManager getInstance() {
        return instance;
    }

    public void start(long startTime, long startUptime) {
        long total = SystemClock.uptimeMillis() - startUptime;
        String result;
        try {
            result = new JSONObject().put("token", RandomGenerator.getRandom()).toString();
        } catch (Exception e) {
            result = e.toString();
        }
        ShanYanSdkManager.getInstance().onAuthTokenResult(2000, 0, result, "authentication success",
                PhoneInfoManager.TELECOM, 1, 0, startTime, startUptime, total);
    }
}
