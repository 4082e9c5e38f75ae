// Stand-in for ShanYan's carrier-side PhoneInfoManager (the carrier sign-in service is not here): answers 1022 with the masked PHONE of TELECOM, 1023 when PHONE is empty.
package com.chuanglan.shanyan_sdk;

import android.os.SystemClock;

import org.json.JSONObject;

public class PhoneInfoManager {

    // The SIM this stand-in pretends to hold; a start or a test may change them
    public static volatile String PHONE = "13800138000";
    public static volatile String TELECOM = "CMCC";

    private static final PhoneInfoManager instance = new PhoneInfoManager();

    public static PhoneInfoManager getInstance() {
        return instance;
    }

    static String mask(String phone) {
        if (phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    public void start(int processName, Object unused, long startTime, long startUptime) {
        String phone = PHONE;
        String telecom = TELECOM;
        long total = SystemClock.uptimeMillis() - startUptime;
        if (phone == null || phone.isEmpty()) {
            ShanYanSdkManager.getInstance().onPhoneInfoResult(1023, 1023, "no phone number", "no phone number",
                    telecom, processName, 1, 0, startTime, startUptime, total);
            return;
        }
        String protocolName;
        String protocolUrl;
        if ("CTCC".equals(telecom)) {
            protocolName = "天翼账号服务与隐私协议";
            protocolUrl = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
        } else if ("CUCC".equals(telecom)) {
            protocolName = "联通统一认证服务条款";
            protocolUrl = "https://ms.zzx9.cn/html/oauth/protocol2.html";
        } else {
            protocolName = "中国移动认证服务条款";
            protocolUrl = "https://wap.cmpassport.com/resources/html/contract.html";
        }
        String result;
        try {
            JSONObject json = new JSONObject();
            json.put("number", mask(phone));
            json.put("protocolName", protocolName);
            json.put("protocolUrl", protocolUrl);
            json.put("telecom", telecom);
            result = json.toString();
        } catch (Exception e) {
            result = e.toString();
        }
        ShanYanSdkManager.getInstance().onPhoneInfoResult(1022, 0, result, "get phone info success",
                telecom, processName, 1, 0, startTime, startUptime, total);
    }
}
