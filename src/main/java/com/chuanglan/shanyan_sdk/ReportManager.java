package com.chuanglan.shanyan_sdk;

import android.content.Context;

/**
 * 结果上报。上报服务器属于厂商，这里只记日志
 */
public class ReportManager {

    private static volatile ReportManager instance;

    private ReportManager() {
    }

    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    public void report(int resultCode, int innerCode, String result, String innerDesc, String telecom, int processName,
                       int sdkVersion, int sdkRunningMode, long startTime, long startUptime, long totalTime,
                       boolean isAdd, int listenerCount) {
        ShanYanLogger.logDebug("ProcessShanYanLogger", "report", "code", resultCode, "innerCode", innerCode,
                "innerDesc", innerDesc, "operator", telecom, "processName", processName, "sdkVersion", sdkVersion,
                "runningMode", sdkRunningMode, "startTime", startTime, "startUptime", startUptime,
                "totalTime", totalTime, "isAdd", isAdd, "listeners", listenerCount);
    }

    public void registerLifecycleCallbacks(Context context) {
        ShanYanLogger.logVerbose("ProcessShanYanLogger", "registerLifecycleCallbacks");
    }

    public void unregisterLifecycleCallbacks(Context context) {
        ShanYanLogger.logVerbose("ProcessShanYanLogger", "unregisterLifecycleCallbacks");
    }
}
