package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SdkHelper {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 回调统一切到主线程
    public static void post(Runnable runnable) {
        if (runnable != null) {
            mainHandler.post(runnable);
        }
    }

    /**
     * api: 1 初始化, 2 取号, 4 一键登录, 11 统一认证。
     * 需要 context（初始化之后才有）；登录进行中再次调用只记日志
     */
    public static boolean isCallAllowed(int api, Context context) {
        if (context == null) {
            ShanYanLogger.logError("ExceptionShanYanLogger", "api", api, "context is null, call init first");
            return false;
        }
        if (api == 4) {
            if (AuthStateHelper.loginInProgress) {
                ShanYanLogger.logWarn("ProcessShanYanLogger", "loginAuth is already in progress");
            }
            AuthStateHelper.loginInProgress = true;
        }
        return true;
    }
}
