package com.gartavia.toufang;

import android.app.Activity;

/**
 * 投放过滤：注册、角色登录上报前给出扣量码。包里没有投放平台 SDK，也没有扣量规则，不扣量（0）
 */
public class JuHeSDKTouFang {
    public static JuHeSDKTouFang model = null;

    public static JuHeSDKTouFang instance() {
        if (model == null)
            model = new JuHeSDKTouFang();
        return model;
    }

    public void register(Activity activity, String userid, FilterCallBack callBack) {
        callBack.filterResult(0);
    }

    public void roleLogin(Activity activity, String userid, String roleId, String roleName, String serverId, String serverName, String roleLevel, FilterCallBack callBack) {
        callBack.filterResult(0);
    }
}
