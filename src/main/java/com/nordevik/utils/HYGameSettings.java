package com.nordevik.utils;

import android.app.Activity;

import com.nordevik.interfaces.HYGameWxLoginCallBack;

import java.util.ArrayList;
import java.util.List;

//SDK 运行时的全局状态
public class HYGameSettings {

    public static HYGameSettings settings = null;

    public static HYGameSettings instance() {
        if (settings == null) {
            settings = new HYGameSettings();
        }
        return settings;
    }

    public Activity gameActivity;

    //登录信息
    public String accessToken = "";
    public String hyUserId = "";
    public String hyUserName = "";
    public boolean isBindPhone = false;
    public boolean isLogined = false;

    //init 接口下发的开关
    public boolean isOpenDeviceVerification = false;
    public boolean isOpenEmulatorCheck = false;
    public boolean isOpenUserAgent = false;
    public boolean isShowRzxx = false;
    public boolean isOpenFastLogin = false;
    public boolean openPicCodeVerify = false;
    public boolean isAlertTerms = false;
    public int activity_exchange_num = 0;
    public boolean is_show_bubbles = false;
    public boolean needShownGiftBubble = false;
    public int fastLoginType = 0; //1 盒子/手机, 2 创蓝一键登录
    public int firstLoginType = 0;
    public List<Integer> newLoginType = new ArrayList<Integer>();

    public boolean isSupportPnsLogin = false;
    public int registerType = 0;

    //聚合和角色信息（用户中心）
    public String jhUserId = "";
    public String jhAppId = "";
    public String jhPackageId = "";
    public String roleId = "";
    public String roleName = "";
    public String serverId = "";
    public String serverName = "";

    public HYGameWxLoginCallBack wxLoginCallBack;
}
