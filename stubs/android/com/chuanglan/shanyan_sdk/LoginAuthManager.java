// Stand-in for ShanYan's carrier-side LoginAuthManager (the carrier sign-in service is not here): answers 1000 with {"token": a fresh random token}; lastToken/lastPhone let a server stand-in resolve it.
package com.chuanglan.shanyan_sdk;

import android.os.SystemClock;

import org.json.JSONObject;

public class LoginAuthManager {

    // The last token handed out and the number it stands for
    public static volatile String lastToken;
    public static volatile String lastPhone;

    private static final LoginAuthManager instance = new LoginAuthManager();

    public static LoginAuthManager getInstance() {
        return instance;
    }

    public void start(int processName, long startTime, long startUptime) {
        String phone = PhoneInfoManager.PHONE;
        long total = SystemClock.uptimeMillis() - startUptime;
        if (phone == null || phone.isEmpty()) {
            ShanYanSdkManager.getInstance().onLoginTokenResult(1023, 1023, "no phone number", "no phone number",
                    PhoneInfoManager.TELECOM, 1, 0, startTime, startUptime, total);
            return;
        }
        String token = RandomGenerator.getRandom();
        lastPhone = phone;
        lastToken = token;
        String result;
        try {
            result = new JSONObject().put("token", token).toString();
        } catch (Exception e) {
            result = e.toString();
        }
        ShanYanSdkManager.getInstance().onLoginTokenResult(1000, 0, result, "login success",
                PhoneInfoManager.TELECOM, 1, 0, startTime, startUptime, total);
    }
}
