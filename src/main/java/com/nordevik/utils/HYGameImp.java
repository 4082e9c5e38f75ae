/*
 * Runs the SDK's session lifecycle around one stored Activity and callback, so impInit must run
 * before any other method here. impInit reads cached consent settings, waits for the device OAID,
 * then requests the init config and copies its flags into the HYGameSettings singleton. It then
 * starts logo and icon downloads, queries the anti_addiction flags, and runs the update check plus
 * an optional one-key-login SDK setup before reporting onInitSuccess. impLogin waits briefly for
 * the logos, and loginStep1 and loginStep2 then pick a login screen by launching ContainerActivity
 * with a FUNCTION_CODE extra. The remaining methods show or hide the floating user-center dialog,
 * start payment, report role events and log out, all reading and writing the same shared settings.
 */
package com.nordevik.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.nordevik.ctrls.HYGameBoxCtrl;
import com.nordevik.ctrls.HYGameChuangLanPnsLoginCtrl;
import com.nordevik.ctrls.HYGamePayCtrl;
import com.nordevik.ctrls.HYGamePolicyController;
import com.nordevik.ctrls.HYGameUpdateCtrl;
import com.nordevik.ctrls.HYGameWechatCtrl;
import com.nordevik.interfaces.HYGameCallBack;
import com.nordevik.interfaces.HYGameCb;
import com.nordevik.interfaces.HYGameCommonResult;
import com.nordevik.interfaces.HYGameSmrzResult;
import com.nordevik.interfaces.HYGameWebResult;
import com.nordevik.plugins.douyincloud.HYGameDouYinCloudPlugin;
import com.nordevik.tools.HYGameDeviceInfo;
import com.nordevik.tools.HYGameJson;
import com.nordevik.tools.HYGameRes;
import com.nordevik.tools.HYGameWebApi;
import com.nordevik.tools.HYGameXmlTools;
import com.nordevik.tools.UserDBManager;
import com.nordevik.views.HYGameAppToast;
import com.nordevik.views.HYGameFloatDialog;
import com.nordevik.views.HYGameToast;
import com.nordevik.views.activitys.BoxLoginActivity;
import com.nordevik.views.activitys.ContainerActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class HYGameImp {
    /**
     * Set by the constructor, so instance() returns the most recently constructed object, or null
     * if none has been built yet.
     */
    private static HYGameImp imp = null;

    private Activity activity;
    private HYGameCallBack cb;
    private HYGameSmrzResult smrzCb;

    /**
     * Initial state of the consent checkbox. It is forced to true when no cached init info exists
     * and otherwise follows the cached default_checked_status.
     */
    private boolean defaultCheckedStatus = false;
    private String userAgentUrl = "";
    private String privacyUrl = "";
    private String file_access_message = "";
    /**
     * Kept as the raw cached JSON object. It is null until impInit finds the key in the cache.
     */
    private JSONObject age_approprivate_tips = null;
    /**
     * Filled only from the anti_addiction response, so it stays false until that request answers
     * with a boolean "data" field.
     */
    private boolean isOpenFangChengMi = false;
    private boolean isOpenShiMingRenZheng = false;
    private String messageShiMingRenZheng = "";
    /**
     * Set to true after a successful logout so that the next loginStep1 skips auto-login.
     * loginStep1 clears it again once it has been acted on.
     */
    private boolean isSwitchUserClick = false;

    /**
     * Assigned only inside the init success callback, and later read on the background thread that
     * uploads the install event.
     */
    private SharedPreferences sj_sharePreferences = null;

    //浮点
    private HYGameFloatDialog floatWindow = null;

    /**
     * Registers itself as the shared instance, so every later HYGameImp.instance() call from other
     * classes reaches this object.
     */
    public HYGameImp(){
        imp = this;
    }
    public static HYGameImp instance(){return imp;}

    public HYGameCallBack getHYGameCb(){return cb;}
    public HYGameSmrzResult getHYGameSmrzCb(){return smrzCb;}
//-----------------------------
    public void setOAID(String oaidCode){
        // Only forwards the value to the device-info singleton. This class keeps no copy.
        HYGameDeviceInfo.instance().setOAID(oaidCode);
    }
//初始化-----------------------------------------------------------------------------
    public void impInit(final Activity activity, HYGameCallBack cb){
        // Stored first because every later method and callback in this class launches screens or
        // reads resources through this.activity.
        this.activity = activity;
        this.cb = cb;
        HYGameSettings.instance().gameActivity = activity;
        //读取本地缓存的初始化信息
        SharedPreferences sp = activity.getSharedPreferences("jh_init_info",Context.MODE_PRIVATE);
        // Null when nothing has been cached under "init_info". That case takes the defaults branch
        // below.
        String jh_init_info = sp.getString("init_info", null);
        Log.d("kxd", "jh_init_info = " + jh_init_info);

        //读取本地init接口是否开启用户协议和隐私政策，避免登录页获取init参数过慢，导致登录页面闪出问题
        if(jh_init_info == null){
            // With no cache, the consent box starts checked and both URLs are null, so callers
            // cannot tell "missing" from "empty" by an empty string.
            defaultCheckedStatus = true;
            privacyUrl = null;
            userAgentUrl = null;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(jh_init_info);
                // The flag is compared as a string, so a stored 1 or "1" both give true, while an
                // absent key falls back to "0" and gives false.
                if(jsonObject.optJSONObject("privacy_info").optJSONObject("data").optString("default_checked_status", "0").equals("1")){
                    defaultCheckedStatus = true;
                } else {
                    defaultCheckedStatus = false;
                }
                // The null fallback keeps an absent URL as null rather than an empty string.
                privacyUrl = jsonObject.optJSONObject("privacy_info").optJSONObject("data").optString("policy_url", null);
                userAgentUrl = jsonObject.optJSONObject("privacy_info").optJSONObject("data").optString("agreement_url", null);

                file_access_message = jsonObject.optJSONObject("privacy_info").optJSONObject("data").optString("file_access_message", null);
                // Stored whole so that callers read its fields themselves. It is null when the key
                // is absent.
                age_approprivate_tips = jsonObject.optJSONObject("age_approprivate_tips");
            } catch (JSONException e) {
                // On malformed cache text, the fields keep whatever values they held before the
                // parse failed.
                e.printStackTrace();
            }
        }

        // The init request is started only from inside the OAID completion callback, so all the
        // setup below can run after impInit has already returned.
        HYGameDeviceInfo.instance().initOaid(activity, new HYGameCb() {
            @Override
            public void complete() {
                Log.d("kxd", "HYGame getOaid complete");
                //回调请求init
                HYGameConstants.initHttpsUrl(activity, new HYGameCommonResult() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            // The request succeeded but the server reported failure, so fixed
                            // defaults apply. Login types 1, 2 and 3 are appended to the existing
                            // list rather than replacing it, and the emulator check is left
                            // untouched.
                            if(json.optBoolean("success") == false){
                                HYGameSettings.instance().isOpenDeviceVerification = false; //默认关闭设备号限制
                                HYGameSettings.instance().isOpenUserAgent = true; //默认显示用户协议和隐私
                                HYGameSettings.instance().isShowRzxx = true; //默认显示账号认证及出款信息
                                HYGameSettings.instance().fastLoginType = 2;
                                HYGameSettings.instance().firstLoginType = 2;
                                HYGameSettings.instance().isOpenFastLogin = false; //默认关闭快速登录
                                HYGameSettings.instance().openPicCodeVerify = false; //默认关闭图形验证
                                HYGameSettings.instance().newLoginType.add(1);
                                HYGameSettings.instance().newLoginType.add(2);
                                HYGameSettings.instance().newLoginType.add(3);
                            } else {//初始化接口成功
                                // The flags below are mostly string comparisons against "1". Any
                                // other value, or an absent key, turns a flag off.
                                JSONObject init_json_data = json.optJSONObject("data");

                                //设备号限制
                                if(init_json_data.optString("devicelogin").equals("1")){
                                    HYGameSettings.instance().isOpenDeviceVerification = true; //开启设备号限制
                                } else {
                                    HYGameSettings.instance().isOpenDeviceVerification = false; //默认关闭设备号限制
                                }

                                //模拟器检测
                                if(init_json_data.optString("simulator_register").equals("1")){
                                    HYGameSettings.instance().isOpenEmulatorCheck = true; //开启模拟器检测
                                } else {
                                    HYGameSettings.instance().isOpenEmulatorCheck = false; //默认关闭模拟器检测
                                }

                                //是否显示用户协议和隐私
                                if(init_json_data.optString("show_terms").equals("1")){
                                    HYGameSettings.instance().isOpenUserAgent = true;
                                } else {
                                    HYGameSettings.instance().isOpenUserAgent = false;
                                }

                                //是否显示账号认证
                                if(init_json_data.optString("show_real").equals("1")){
                                    HYGameSettings.instance().isShowRzxx = true;
                                } else {
                                    HYGameSettings.instance().isShowRzxx = false;
                                }

                                //快速登录
                                HYGameSettings.instance().isOpenFastLogin = init_json_data.optBoolean("new_local_mobile_login");

                                //是否图形验证码验证
                                HYGameSettings.instance().openPicCodeVerify = init_json_data.optBoolean("is_captcha");

                                //是否需要每次打开app弹出用户协议和隐私认证
                                HYGameSettings.instance().isAlertTerms = init_json_data.optBoolean("is_alert_terms");

                                //赠送礼包GM赠送
                                HYGameSettings.instance().activity_exchange_num = init_json_data.optInt("activity_exchange_num");

                                //是否是否显示赠送弹窗
                                HYGameSettings.instance().is_show_bubbles = init_json_data.optBoolean("is_show_bubbles");

                                //一键登录类型
                                HYGameSettings.instance().fastLoginType = Integer.parseInt(init_json_data.optString("fast_login_type","2"));

                                //首选登录方式
                                HYGameSettings.instance().firstLoginType = Integer.parseInt(init_json_data.optString("first_login_type","2"));

                                //新的登录类型,
                                HYGameSettings.instance().newLoginType = HYGameJson.jsonArrayToIntList(init_json_data.optJSONArray("new_login_type"));
                            }
                        } catch (JSONException e) {
                            // Invalid JSON in the init response falls back to the same defaults as
                            // a server-reported failure.
                            e.printStackTrace();
                            HYGameSettings.instance().isOpenDeviceVerification = false; //默认关闭设备号限制
                            HYGameSettings.instance().isOpenUserAgent = true; //默认显示用户协议和隐私
                            HYGameSettings.instance().isShowRzxx = true; //默认显示账号认证及出款信息
                            HYGameSettings.instance().fastLoginType = 2;
                            HYGameSettings.instance().newLoginType.add(1);
                            HYGameSettings.instance().newLoginType.add(2);
                            HYGameSettings.instance().newLoginType.add(3);
                            HYGameSettings.instance().firstLoginType = 2;
                            HYGameSettings.instance().isOpenFastLogin = false; //默认关闭快速登录
                            HYGameSettings.instance().openPicCodeVerify = false; //默认关闭图形验证
                        }

                        //下载欢娱的icon资源
                        HYGameWebApi.getInstance().downLoadHYGamePic(HYGameWebApi.getInstance().nordevikLandscapeLogoUrl(), "logo_landscape.png");
                        HYGameWebApi.getInstance().downLoadHYGamePic(HYGameWebApi.getInstance().nordevikPortaitLogoUrl(), "logo_portrait.png");
                        HYGameWebApi.getInstance().downLoadHYGamePic(HYGameWebApi.getInstance().nordevikBindedIconUrl(), "float_normal.png");
                        HYGameWebApi.getInstance().downLoadHYGamePic(HYGameWebApi.getInstance().nordevikNotBindIconUrl(), "float_unbind.png");

                        //查询防沉迷，实名认证开关
                        String packageid = HYGameXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_Package_Id");
                        // Without a configured package id, "0" is sent in the URL.
                        if(packageid == null){
                            packageid = "0";
                        }
                        // The package id is appended as a path segment, giving for example
                        // JH_SERVER_URL_USE + "Api/Data/anti_addiction/package_id/0" when no id is
                        // configured.
                        String url = HYGameConstants.JH_SERVER_URL_USE + "Api/Data/anti_addiction/package_id/" + packageid;
                        HYGameWebApi.getInstance().jhAntiFlag(activity, url, null, new HYGameWebResult() {
                            @Override
                            public void result(String res) {
                                // A null result means the request produced nothing. A toast is
                                // shown and both flags keep their previous values.
                                if (res == null) {
                                    HYGameUtils.showToast(activity, HYGameRes.instance().getString(activity, "nordevik_hosturl_error"), HYGameAppToast.BOTTOM);
                                    return;
                                }
                                Log.d("kxd", "getAntiFlag res = " + res);
                                try {
                                    JSONObject json = new JSONObject(res);
                                    // getBoolean throws on a missing key. If "data" is absent,
                                    // neither flag changes; if only "data2" is absent, the first
                                    // flag is already updated.
                                    isOpenFangChengMi = json.getBoolean("data");
                                    isOpenShiMingRenZheng = json.getBoolean("data2");
                                    if(json.has("msg2")){
                                        // The message is optional and keeps its previous value
                                        // when msg2 is missing.
                                        messageShiMingRenZheng = json.getString("msg2");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        // onInitSuccess is reported only from this completion callback. Nothing
                        // here waits for the anti_addiction result, so its flags can still be
                        // unset when the game hears of success.
                        HYGameUpdateCtrl.instance().checkUpdate(activity, new HYGameCb() {
                            @Override
                            public void complete() {
                                //1、需要快速登录、2、快速登录类型是创蓝一键登录
                                if(HYGameSettings.instance().isOpenFastLogin && HYGameSettings.instance().fastLoginType == 2){
                                    HYGameChuangLanPnsLoginCtrl.instance().initPnsSDK(activity, new HYGameCb() {
                                        @Override
                                        public void complete() {
                                            Log.d("kxd", "cb.onInitSuccess(null);----------------1");
                                            cb.onInitSuccess(null);
                                        }
                                    });
                                } else {
                                    Log.d("kxd", "cb.onInitSuccess(null);----------------2");
                                    cb.onInitSuccess(null);
                                }
                            }
                        });

                        //保存状态上传install
                        sj_sharePreferences = activity.getSharedPreferences("SJ_SETTINGS", Context.MODE_PRIVATE);
                        Log.e("kxd", "sj_sharePreferences, FIRST_IN : " + sj_sharePreferences.getBoolean("FIRST_IN", true));
                        // FIRST_IN defaults to true, so the install event is sent on the first
                        // successful init for this app's stored data and skipped after the flag is
                        // written.
                        if(sj_sharePreferences.getBoolean("FIRST_IN", true)){
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    uploadInstall();
                                    // Written right after nordevikInstall returns, without looking
                                    // at the server response. commit is a blocking write, which is
                                    // acceptable on this worker thread.
                                    sj_sharePreferences.edit().putBoolean("FIRST_IN", false).commit();
                                }
                            }).start();
                        }
                    }

                    @Override
                    public void onFailed(String err) {
                        // Init failure surfaces only as the fixed "-403" codes. None of the
                        // settings above are filled, and onInitSuccess is not called.
                        cb.onInitFailed("-403", "-403", "");
                    }
                });
            }
        });

        //微信初始化
        HYGameWechatCtrl.instance().initWechat(activity);

    }

    /**
     * Left empty. Permission results passed in here have no effect.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
    }

    public void impLogin(){
        // For example, is_show_bubbles true with activity_exchange_num 3 sets the flag, while a
        // count of 0 clears it whatever the bubble flag says.
        if(HYGameSettings.instance().is_show_bubbles && HYGameSettings.instance().activity_exchange_num > 0){
            HYGameSettings.instance().needShownGiftBubble = true;
        } else {
            HYGameSettings.instance().needShownGiftBubble = false;
        }
        //首先创建根目录
        HYGameConstants.initFileRootPath(activity);

        //初始化数据库
        UserDBManager.getInstance().init(activity);

        //启动线程等待logo图片下载完成后再登录（最多等10秒，下载失败时不带logo登录）
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The path is built from the activity stored in HYGameSettings by impInit, using
                // the same file names as impInit's downloads.
                String downloadDirPath = HYGameSettings.instance().gameActivity.getFilesDir() + "/sjsdk";
                File file1 = new File(downloadDirPath, "logo_landscape.png");
                File file2 = new File(downloadDirPath, "logo_portrait.png");
                int waited = 0;
                while(true){
                    // Both files must exist to stop early. The post-increment allows 100 sleeps of
                    // 100 ms, roughly 10 seconds, before login goes ahead without the logos. If
                    // both files appear after about 350 ms, the loop exits after four sleeps.
                    if((!file1.exists() || !file2.exists()) && waited++ < 100){
                        try {
                            Thread.currentThread().sleep(100);
                            Log.d("kxd", "sleep ---->");
                        } catch (InterruptedException e) {
                            // An interrupt ends this thread through the exception, and loginStep1
                            // is then not reached.
                            throw new RuntimeException(e);
                        }
                    } else {
                        //表示文件已下载，或已等满10秒
                        break;
                    }
                }
                // 在主线程中继续登录
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posted back to the UI thread because the next steps start activities.
                        loginStep1();
                    }
                });
            }
        }).start();

    }

    /**
     * Box auto-login needs all four conditions: fast login on, type 1, login type 5 present and
     * saved box login info. For example, type 2 with 5 in the list still falls through to the
     * saved-user check.
     */
    public void loginStep1() {
        if(HYGameSettings.instance().isOpenFastLogin && HYGameSettings.instance().fastLoginType == 1 && HYGameSettings.instance().newLoginType.contains(5) && HYGameBoxCtrl.instance().hasBoxLoginInfo(activity)){
            //存在本地盒子登录信息
            Log.d("kxd", "存在本地盒子登录信息 ======= ");
            //校验验证码
            HYGameBoxCtrl.instance().verifyBoxLoginCode(activity, null, null, new HYGameCommonResult() {
                @Override
                public void onSuccess(String result) {
                    Log.d("kxd", "存在本地盒子登录信息 ======= 登录成功， " + result);
                    HYGameUtils.showToast(activity,result, HYGameAppToast.TOP);
                }

                @Override
                public void onFailed(String err) {
                    Log.d("kxd", "存在本地盒子登录信息 ======= 登录失败， " + err);
                    HYGameUtils.showToastAtSDK(activity, err, 2,HYGameToast.BOTTOM);
                    HYGameImp.instance().getHYGameCb().onLoginFailed("-1", err, "");
                }
            });
            // Stops here so that the box attempt and the saved-user flow never both start.
            return;
        }

        // A non-empty user table means saved accounts exist. The switch flag is cleared on both
        // paths that reach loginStep2, so one logout suppresses auto-login only once.
        if(!UserDBManager.getInstance().checkTableIsEmpty()){
            //表不为空
            if(!isSwitchUserClick){
                //不是切换用户，直接先自动登录,自动登录失败再去做后面的操作
                goToAutoLogin(activity);
            } else {
                isSwitchUserClick = false;//置为false， 后续都是正常操作
                loginStep2();
            }
        } else {
            isSwitchUserClick = false;//置为false， 后续都是正常操作
            loginStep2();
        }
    }

    private void loginStep2() {
        // The cloud-environment check comes before every login type, so there the configured login
        // types are never consulted.
        if (HYGameDouYinCloudPlugin.getInstance().checkDouYinCloudEnv()) {
            Log.d("kxd", "支持抖音云游戏环境 ======= ");
            HYGameDouYinCloudPlugin.getInstance().douYinCloudLogin();
            return;
        }
        Log.d("kxd", "isOpenFastLogin = " + HYGameSettings.instance().isOpenFastLogin + ", isSupportPnsLogin = " + HYGameSettings.instance().isSupportPnsLogin);
        // This applies only when the list is exactly [4]. For example, [4, 1] goes on to the
        // fast-login checks instead.
        if(HYGameSettings.instance().newLoginType.size() == 1 && HYGameSettings.instance().newLoginType.contains(4)){
            //登录界面只有微信登录
            goToWxLogin(activity);
            return;
        }
        // The decision runs as follows: fast login type 1 opens box login; otherwise PNS support
        // chooses PNS or phone login. With fast login off, firstLoginType 1 opens phone login and
        // anything else opens the normal login screen.
        if(HYGameSettings.instance().isOpenFastLogin){//开启一键登录
            if(HYGameSettings.instance().fastLoginType == 1){
                //盒子快速登录
                goToBoxLogin(activity);
            } else {
                //判断pns是否可用
                if(HYGameSettings.instance().isSupportPnsLogin){
                    //pns快速登录
                    goToPnsLogin(activity);
                } else {
                    //魔术号码登录
                    goToPhoneLogin(activity);
                }
            }
        } else {
            //不支持快速登录
            if(HYGameSettings.instance().firstLoginType == 1){
                //魔术号码登录
                goToPhoneLogin(activity);
            } else {
                //正常登录界面
                goToNormalLogin(activity);
            }
        }
    }

    private void goToAutoLogin(Activity activity) {
        // ContainerActivity is opened each time, and only the FUNCTION_CODE integer distinguishes
        // these launches: 9 here, 1, 17, 4 and 18 in the methods below.
        // overridePendingTransition(0, 0) turns off the transition animation.
        Intent intent = new Intent();
        Bundle bd = new Bundle();
        bd.putInt("FUNCTION_CODE", 9);
        intent.putExtras(bd);
        intent.setClass(activity, ContainerActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    private void goToNormalLogin(Activity activity){
        Intent intent = new Intent();
        Bundle bd = new Bundle();
        bd.putInt("FUNCTION_CODE", 1);
        intent.putExtras(bd);
        intent.setClass(activity, ContainerActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    private void goToWxLogin(Activity activity){
        Intent intent = new Intent();
        Bundle bd = new Bundle();
        bd.putInt("FUNCTION_CODE", 17);
        intent.putExtras(bd);
        intent.setClass(activity, ContainerActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    private void goToPhoneLogin(Activity activity) {
        Intent intent = new Intent();
        Bundle bd = new Bundle();
        bd.putInt("FUNCTION_CODE", 4);
        intent.putExtras(bd);
        intent.setClass(activity, ContainerActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    private void goToPnsLogin(Activity activity) {
        Intent intent = new Intent();
        Bundle bd = new Bundle();
        bd.putInt("FUNCTION_CODE", 18);
        intent.putExtras(bd);
        intent.setClass(activity, ContainerActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    private void goToBoxLogin(Activity activity) {
        Intent intent = new Intent();
        // Unlike the other routes, this one opens its own activity with no extras.
        intent.setClass(activity, BoxLoginActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

//退出登录-----------------------------------------------------------------------------
    public void impLogout() {
        // Logout is sent for the stored hyUserId. State changes only when the response reports
        // success; a failure or unparsable body leaves the session untouched.
        HYGameWebApi.getInstance().nordevikLogout(activity, HYGameSettings.instance().hyUserId, new HYGameWebResult() {
            @Override
            public void result(String res) {
                if (res == null) {
                    HYGameUtils.showToast(activity, HYGameRes.instance().getString(activity, "nordevik_hosturl_error"), HYGameAppToast.BOTTOM);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(res);
                    if (json.optBoolean("success") == true) {
                        //主动退出请求cp登出的时候需要清除隐私保护弹窗信息
                        HYGamePolicyController.instance().savePolicyStatus(activity,false);
                        HYGameImp.instance().getHYGameCb().onLogoutSuccess();
                        HYGameImp.instance().setSwitchUserClick(true);
                        HYGameSettings.instance().isLogined = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

//用户中心---------------------------------------------------------------------------
    public void impShowUserCenter() {
        // The package id is sent as a query parameter here, with the same "0" fallback used in
        // impInit.
        String packageid = HYGameXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_Package_Id");
        if(packageid == null){
            packageid = "0";
        }
        String url = HYGameConstants.JH_SERVER_URL_USE + "api/security/uc_position?package_id=" + packageid;
        HYGameWebApi.getInstance().jhFloatViewPosition(activity, url, null, new HYGameWebResult() {
            @Override
            public void result(String res) {
                if (res == null) {
                    HYGameUtils.showToast(activity, HYGameRes.instance().getString(activity, "nordevik_hosturl_error"), HYGameAppToast.BOTTOM);
                    return;
                }
                Log.d("kxd", "jhFloatViewPosition res = " + res);
                try {
                    JSONObject json = new JSONObject(res);
                    // A failed request still shows the float, at the default position 1 with y
                    // 1.0F.
                    if(json.optBoolean("success") == false){
                        //请求失败，使用默认的浮点位置
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An existing dialog is reused, so a position from a later
                                // response takes effect only after impHideUserCenter has cleared
                                // floatWindow.
                                if (floatWindow == null) {
                                    floatWindow = new HYGameFloatDialog(activity, 1, 1.0F);
                                }
                                if (!floatWindow.isShowing()) {
                                    floatWindow.show();
                                }
                            }
                        });

                        return;
                    }
                    // Both values arrive as strings, for example "2" and "0.5", giving x = 2 and y
                    // = 0.5f. They are parsed before the UI runnable captures them.
                    int x = Integer.parseInt(json.optJSONObject("data").optString("default_uc_position"));
                    float y = Float.parseFloat(json.optJSONObject("data").optString("default_uc_y"));
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (floatWindow == null) {
                                floatWindow = new HYGameFloatDialog(activity, x, y);
                            }
                            if (!floatWindow.isShowing()) {
                                floatWindow.show();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only stores the identifiers in HYGameSettings. No request is sent.
     */
    public void refreshUserCenter(String juheAppId, String packageId, String userId, String roleId, String roleName, String serverId, String serverName){
        HYGameSettings.instance().jhUserId = userId;
        HYGameSettings.instance().jhAppId = juheAppId;
        HYGameSettings.instance().jhPackageId = packageId;

        HYGameSettings.instance().roleId = roleId;
        HYGameSettings.instance().roleName = roleName;
        HYGameSettings.instance().serverId = serverId;
        HYGameSettings.instance().serverName = serverName;
    }

    public void impHideUserCenter() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismissing the dialog and dropping it lets the next impShowUserCenter build a
                // new dialog at a freshly fetched position.
                if (floatWindow != null) {
                    if (floatWindow.isShowing()) {
                        floatWindow.dismiss();
                    }
                    floatWindow = null;
                }
            }
        });
    }

    public void impOpenGameBBS(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                Bundle bd = new Bundle();
                bd.putInt("FUNCTION_CODE", 6);
                // The token is read when the runnable runs on the UI thread, not when
                // impOpenGameBBS is called.
                bd.putString("HYGame_AccessToken", HYGameSettings.instance().accessToken);
                bd.putString("HYGame_Open_GameBBS", "HYGame_Open_GameBBS");
                bd.putString("HYGame_UserCenter_Page", "");//空代表不跳转指定网页
                intent.putExtras(bd);
                intent.setClass(activity, ContainerActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
            }
        });
    }

//支付--------------------------------------------------------------------------
    public void impPay(String game_order_num,String product_name,String product_id,String amount,int count,String extra_params, String server_id, String role_id, String role_level, String role_name){
        // In the cloud environment no order is created and only a toast is shown.
        if (HYGameDouYinCloudPlugin.getInstance().checkDouYinCloudEnv()) {
            HYGameUtils.showToast(activity, "云游戏环境下不支持支付，请下载正式包", HYGameAppToast.BOTTOM);
            return;
        }
        // On success, the string returned by createOrder is passed on as the order id for screen
        // code 7.
        HYGamePayCtrl.instance().createOrder(activity, amount, count,product_name, product_id, game_order_num, server_id, extra_params, role_id, role_name, new HYGameCommonResult() {
            @Override
            public void onSuccess(String res) {
                Intent intent = new Intent();
                Bundle bd = new Bundle();
                bd.putInt("FUNCTION_CODE", 7);
                bd.putString("HYGame_Order_Id", res);
                intent.putExtras(bd);
                intent.setClass(activity, ContainerActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
            }

            @Override
            public void onFailed(String err) {
                // A failure only shows a toast. The game callback hears nothing about it.
                HYGameUtils.showToast(activity, err, HYGameAppToast.BOTTOM);
            }
        });
    }

    //设置角色信息
    public void createRole(String role_id, String role_name, String level, String server_id,String server_name, String create_time){
        //初始化HYGameSettings
        HYGameSettings.instance().roleId = role_id;
        // The role and server fields are overwritten before the request, so they change even if
        // building the request fails.
        HYGameSettings.instance().roleName = role_name;
        HYGameSettings.instance().serverId = server_id;
        HYGameSettings.instance().serverName = server_name;

        try {
            JSONObject params = new JSONObject();
            params.put("user_id", HYGameSettings.settings.hyUserId);
            params.put("server_id", server_id);
            params.put("server_name", server_name);
            params.put("role_id", role_id);
            params.put("role_name", role_name);
            params.put("role_level", level);
            // create_time must be a whole number of seconds as a string and is scaled to
            // milliseconds, so "12" becomes 12000 ms before formatting.
            params.put("create_time", HYGameUtils.timeStampToDate(Long.parseLong(create_time) * 1000, null));

            // The response is ignored, so a failed report has no visible effect.
            HYGameWebApi.getInstance().nordevikCreateRole(activity, params,new HYGameWebResult() {
                @Override
                public void result(String res) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //角色登录
    public void roleLogin(String role_id, String role_name, String level, String server_id,String server_name, String create_time){
        //初始化HYGameSettings
        HYGameSettings.instance().roleId = role_id;
        // The shared role fields are updated the same way as in createRole, but the report goes to
        // the role-login endpoint.
        HYGameSettings.instance().roleName = role_name;
        HYGameSettings.instance().serverId = server_id;
        HYGameSettings.instance().serverName = server_name;

        try {
            JSONObject params = new JSONObject();
            params.put("user_id", HYGameSettings.settings.hyUserId);
            params.put("server_id", server_id);
            params.put("server_name", server_name);
            params.put("role_id", role_id);
            params.put("role_name", role_name);
            params.put("role_level", level);
            params.put("create_time", HYGameUtils.timeStampToDate(Long.parseLong(create_time) * 1000, null));

            HYGameWebApi.getInstance().nordevikRoleLogin(activity, params,new HYGameWebResult() {
                @Override
                public void result(String res) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //更新角色等级
    public void roleLevelUp(String role_id, String role_name, String level, String server_id,String server_name, String create_time){
        //初始化HYGameSettings
        HYGameSettings.instance().roleId = role_id;
        // The level-up report sends the same fields as createRole, including create_time converted
        // from seconds, to its own endpoint.
        HYGameSettings.instance().roleName = role_name;
        HYGameSettings.instance().serverId = server_id;
        HYGameSettings.instance().serverName = server_name;

        try {
            JSONObject params = new JSONObject();
            params.put("user_id", HYGameSettings.settings.hyUserId);
            params.put("server_id", server_id);
            params.put("server_name", server_name);
            params.put("role_id", role_id);
            params.put("role_name", role_name);
            params.put("role_level", level);
            params.put("create_time", HYGameUtils.timeStampToDate(Long.parseLong(create_time) * 1000, null));

            HYGameWebApi.getInstance().nordevikRoleLevelUp(activity, params,new HYGameWebResult() {
                @Override
                public void result(String res) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void destory(Context context){
        // Only drops the reference. A dialog that is still showing is not dismissed here.
        floatWindow = null;
    }

    public void onPause(Activity activity){
        // Forwards the lifecycle event. The activity argument is not passed on.
        HYGameWebApi.getInstance().onPause();
    }

    public void onResume(Activity activity){
        HYGameWebApi.getInstance().onResume();
    }

//------------实名认证接口----------------------------------
    public void showShiMingRenZhengView(Context context, int identifyFlag, HYGameSmrzResult cb) {
        // The callback is kept so that the launched screen can fetch it through getHYGameSmrzCb.
        // The launch goes through the stored activity with request code 1, so the result returns
        // to that activity.
        smrzCb = cb;
        Intent intent = new Intent();
        Bundle bd = new Bundle();
        bd.putInt("FUNCTION_CODE", 8);
        bd.putString("HYGame_AccessToken", HYGameSettings.settings.accessToken);
        bd.putInt("HYGame_Identify_Flag", identifyFlag);
        intent.putExtras(bd);
        intent.setClass(activity, ContainerActivity.class);
        activity.startActivityForResult(intent, 1);
        activity.overridePendingTransition(0, 0);
    }

//------------绑定手机号接口----------------------------------
    public void showBindPhoneViewImp(final Context ctx) {
        // Uses the same screen code 6 as the BBS view. The page path extra is what selects the
        // phone-binding page.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                Bundle bd = new Bundle();
                bd.putInt("FUNCTION_CODE", 6);
                bd.putString("HYGame_UserCenter_Page", "/bindEmail/bindingMobile");
                intent.putExtras(bd);
                intent.setClass(activity, ContainerActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
            }
        });
    }

    public String getAppName(Context context){
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // The label comes from the PackageManager entry for this app's own package and is cast to
        // String.
        String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }
    public boolean getFangChengMiFlag(){
        // False until the anti_addiction response has set it.
        return isOpenFangChengMi;
    }
    public boolean getShiMingRenZhengFlag(){
        return isOpenShiMingRenZheng;
    }
    public boolean getDefaultCheckedStatus(){return defaultCheckedStatus;}
    public String getUserAgentUrl(){return userAgentUrl;}
    public String getPrivacyUrl(){return privacyUrl;}
    public String getFileAccessMessage(){return file_access_message;}
    public JSONObject getAgeApproprivateTips(){return age_approprivate_tips;}
    /**
     * Empty until a msg2 field arrives in the anti_addiction response.
     */
    public String getShiMingRenZhengMessage(){return messageShiMingRenZheng;}

    /**
     * Called from the background thread started during init, and only while FIRST_IN is still
     * true.
     */
    private void uploadInstall(){
        //app安装上传
        HYGameWebApi.getInstance().nordevikInstall(activity, new HYGameWebResult() {
            @Override
            public void result(String res) {
            }
        });
    }

    /**
     * impLogout sets this through the setter, and loginStep1 reads and clears the field directly.
     */
    public boolean isSwitchUserClick() {
        return isSwitchUserClick;
    }

    public void setSwitchUserClick(boolean switchUserClick) {
        isSwitchUserClick = switchUserClick;
    }
}
