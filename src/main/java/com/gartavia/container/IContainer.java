package com.gartavia.container;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.gartavia.callback.JHCommonCb;
import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnChannelLoginCallback;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.callback.OnShiMingCallBack;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;

import org.json.JSONObject;

/**
 * 渠道容器：JuHeSdk 把每个调用转给当前渠道的实现
 */
public interface IContainer {

    String getChannelSdkVersion();

    void doChannelInit(Activity activity, OnInitCallBack icb);

    void doChannelLogin(OnChannelLoginCallback lcb);

    void doChannelSwitchAccount(OnLogoutCallBack logoutcb);

    void doChannelLogout(OnLogoutCallBack logoutcb);

    void doChannelLogoff();

    void doChannelShowGameCenter();

    void doChannelShowFloat();

    void doChannelShowFloat(Activity activity);

    void doChannelHideFloat();

    void doChannelPay(JuHePayInfo payInfo, OnPayCallBack pcb);

    void doChannelSubmitGameData(JuHeGameData gameData, String dataType);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void finish(Activity activity);

    void onNewIntent(Intent intent);

    void onAttachedToWindow(Activity activity);

    void onBackPressed(Activity activity);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void onRestart(Activity activity);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void doChannelAppExit(OnAppExitCallBack exit);

    void doChannelShiMing(int flag, OnShiMingCallBack smcb);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void doJuHeChannelExtendsApi(int typeKey, JSONObject data, JHCommonCb callback);
}
