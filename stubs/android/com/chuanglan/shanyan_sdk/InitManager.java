// Stand-in for ShanYan's carrier-side InitManager (the carrier sign-in service is not here): answers init with 1022, or 1023 when failInit is set.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.SystemClock;

public class InitManager {

    // A test sets this to make init answer a failure
    public static volatile boolean failInit = false;

    private static final InitManager instance = new InitManager();
    private String appId;

    public static InitManager getInstance() {
        return instance;
    }

    public void init(Context context, String appId) {
        this.appId = appId;
    }

    public void start(long startTime, long startUptime) {
        long total = SystemClock.uptimeMillis() - startUptime;
        if (failInit || appId == null || appId.isEmpty()) {
            ShanYanSdkManager.getInstance().onInitResult(1023, 1023, "init failed", "init failed",
                    PhoneInfoManager.TELECOM, 1, 0, startTime, startUptime, total);
        } else {
            ShanYanSdkManager.getInstance().onInitResult(1022, 0, "init success", "init success",
                    PhoneInfoManager.TELECOM, 1, 0, startTime, startUptime, total);
        }
    }
}
