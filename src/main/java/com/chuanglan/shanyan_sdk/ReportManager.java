package com.chuanglan.shanyan_sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * 结果上报。上报服务器属于厂商，这里只记日志
 */
public class ReportManager {

    private static volatile ReportManager instance;

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ShanYanLogger.logVerbose("ProcessShanYanLogger", "onActivityCreated", activity.getClass().getName());
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ShanYanLogger.logVerbose("ProcessShanYanLogger", "onActivityDestroyed", activity.getClass().getName());
        }
    };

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
        if (context instanceof Application) {
            ((Application) context).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            ((Application) context).registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    public void unregisterLifecycleCallbacks(Context context) {
        if (context instanceof Application) {
            ((Application) context).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }
}
