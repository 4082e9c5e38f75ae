package com.chuanglan.shanyan_sdk;

import android.content.Context;

/**
 * 登录/认证后的后台任务。厂商版本把日志传到厂商服务器，这里只记日志
 */
public class BackgroundTaskManager {

    private static volatile BackgroundTaskManager instance;

    private BackgroundTaskManager() {
    }

    public static BackgroundTaskManager getInstance() {
        if (instance == null) {
            synchronized (BackgroundTaskManager.class) {
                if (instance == null) {
                    instance = new BackgroundTaskManager();
                }
            }
        }
        return instance;
    }

    public void start(Context context) {
        ShanYanLogger.logDebug("ProcessShanYanLogger", "background task",
                context == null ? null : context.getPackageName());
    }
}
