package com.chuanglan.shanyan_sdk;

import android.content.Context;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener;

/**
 * 闪验对外入口，转给 ShanYanSdkManager
 */
public class OneKeyLoginManager {

    private static volatile OneKeyLoginManager instance;

    private OneKeyLoginManager() {
    }

    public static OneKeyLoginManager getInstance() {
        if (instance == null) {
            synchronized (OneKeyLoginManager.class) {
                if (instance == null) {
                    instance = new OneKeyLoginManager();
                }
            }
        }
        return instance;
    }

    public void setDebug(boolean debug) {
        LogFlags.logEnabled = debug;
    }

    public void init(Context context, String appId, InitListener initListener) {
        ShanYanSdkManager.getInstance().initialize(0, context, appId, initListener);
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        ShanYanSdkManager.getInstance().getPhoneInfo(listener);
    }

    public void loginAuth(LoginAuthListener listener) {
        ShanYanSdkManager.getInstance().loginAuth(listener);
    }
}
