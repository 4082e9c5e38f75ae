/*
 * Sends signed, form-encoded POST requests to a game service backend and passes each response body
 * to a callback; it also downloads images to app storage. Most request methods build a parameter
 * map (usually app_id, channel and device id), compute getSign over it, add the result under
 * "sign", URL-encode the map with paramEncode and run a new HYGameAsyncTask on the shared
 * executor. getInstance must run before any request method, because it creates that executor. The
 * executor has a single thread, so requests run one at a time in the order they were submitted.
 * Each task may show a loading dialog, posts the body, and hands the response string or null to
 * the HYGameWebResult.
 */
package com.nordevik.tools;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.nordevik.android.platform.utils.SDKUtils;
import com.nordevik.interfaces.HYGameWebResult;
import com.nordevik.utils.HYGameConstants;
import com.nordevik.utils.HYGameImp;
import com.nordevik.utils.HYGameSettings;
import com.nordevik.utils.HYGameUtils;
import com.nordevik.views.HYGameLoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Lazily created singleton; callers reach it through getInstance, since the constructor is
 * private.
 */
public class HYGameWebApi {
    private static final String LOG_TAG = "WebAPI";

    /**
     * Shared instance, created on the first getInstance call and reused after that.
     */
    static public HYGameWebApi mWebAPI = null;
    /**
     * Single-thread executor that every HYGameAsyncTask runs on, so at most one request is in
     * flight at a time. It stays null until getInstance runs.
     */
    static public ExecutorService threadExecutor = null;

    private HYGameWebApi() {
    }

    /**
     * Creates the instance and the executor on first use and returns the same instance on later
     * calls. Each field is checked separately, so a nulled executor is rebuilt on the next call.
     */
    static public HYGameWebApi getInstance() {
        if (null == mWebAPI) {
            mWebAPI = new HYGameWebApi();
        }
        if (null == threadExecutor) {
            threadExecutor = Executors.newSingleThreadExecutor();
        }
        return mWebAPI;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    //使用post方式封装请求接口函数
    public void nordevikDoPostAction(Activity activity, String url, Map<String, String> map, HYGameWebResult res) {
        try {
            // Empty title with showLoading false, so no dialog appears for this generic call.
            HYGameAsyncTask task = new HYGameAsyncTask(activity, "", false, res);
            // The caller's URL and map are sent as given. No app_id and no signature are added
            // here, so the map must already hold whatever the server expects.
            task.executeOnExecutor(HYGameWebApi.threadExecutor, url, paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    //获取初始化配置
    public void nordevikGetInitConfig(Activity activity, String surl, HYGameWebResult res) {
        try {
            // The loading dialog text comes from the "nordevik_str_initing" string resource,
            // looked up on the calling thread before the task starts.
            HYGameAsyncTask task = new HYGameAsyncTask(activity, HYGameRes.instance().getString
                    (activity, "nordevik_str_initing"), true, res);

            Map<String, String> map = new HashMap<String, String>();
            map.put("app_id", HYGameAppInfo.getAppId(activity));
            map.put("channel", HYGameAppInfo.getPromoteId(activity));
            map.put("imei", HYGameDeviceInfo.instance().getDeviceId(activity));
            // The signature covers only app_id, channel and imei, because it is computed before
            // "sign" is put into the map.
            String sign = getSign(activity, map);
            map.put("sign", sign);
            // The path is appended directly to surl with no separator, so surl must end with "/";
            // a base of "X/" becomes "X/internal/config".
            task.executeOnExecutor(HYGameWebApi.threadExecutor, surl + "internal/config", paramEncode(map));

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }

    }

    //根据username，检测帐号是否绑定手机
    public void nordevikCheckIsBindPhone(Activity activity, String name, HYGameWebResult res) {
        try {
            HYGameAsyncTask task = new HYGameAsyncTask(activity, "", false, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("app_id", HYGameAppInfo.getAppId(activity));
            map.put("channel", HYGameAppInfo.getPromoteId(activity));
            map.put("imei", HYGameDeviceInfo.instance().getDeviceId(activity));
            // The username is added before signing, so it is part of the signature.
            map.put("username", name);
            String sign = getSign(activity, map);
            map.put("sign", sign);
            // Unlike the init call, this one uses the fixed base HYGameConstants.SERVER_URL_USE
            // rather than a caller-supplied URL.
            task.executeOnExecutor(HYGameWebApi.threadExecutor, HYGameConstants.SERVER_URL_USE + "internal/checkPhoneIsBind", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    //设备获取验证码
    public void nordevikGetDeviceVerificationCode(Activity activity, String phone, HYGameWebResult res) {
        try {
            // The dialog is shown while the SMS request runs.
            HYGameAsyncTask task = new HYGameAsyncTask(activity, HYGameRes.instance().getString(activity, "nordevik_start_to_getcode"), true, res);

            Map<String, String> map = new HashMap<String, String>();
            map.put("app_id", HYGameAppInfo.getAppId(activity));
            map.put("channel", HYGameAppInfo.getPromoteId(activity));
            map.put("imei", HYGameDeviceInfo.instance().getDeviceId(activity));
            map.put("phone", phone);
            String sign = getSign(activity, map);
            map.put("sign", sign);
            task.executeOnExecutor(HYGameWebApi.threadExecutor, HYGameConstants.SERVER_URL_USE + "internal/sendSms", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    //验证设备获取的验证码
    public void nordevikCheckDeviceVerificationCode(Activity activity, String phone, String code, HYGameWebResult res) {
        try {
            HYGameAsyncTask task = new HYGameAsyncTask(activity, HYGameRes.instance().getString(activity, "nordevik_str_verifying"), true, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("app_id", HYGameAppInfo.getAppId(activity));
            map.put("channel", HYGameAppInfo.getPromoteId(activity));
            map.put("imei", HYGameDeviceInfo.instance().getDeviceId(activity));
            map.put("phone", phone);
            // The user-entered code goes under the key "token", and the signature covers it.
            map.put("token", code);
            String sign = getSign(activity, map);
            map.put("sign", sign);
            task.executeOnExecutor(HYGameWebApi.threadExecutor, HYGameConstants.SERVER_URL_USE + "internal/checkPhoneToken", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    //防沉迷标识请求（params未使用，请求体为空）
    public void jhAntiFlag(Activity activity, String url, JSONObject params,
                           HYGameWebResult res) {

        try {
            HYGameAsyncTask task = new HYGameAsyncTask(activity, "", false, res);
            // A null body reaches doInBackground, which replaces it with the literal "0". The
            // params argument is not read.
            task.executeOnExecutor(HYGameWebApi.threadExecutor, url, null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    //激活接口
    public void nordevikInstall(Activity activity, HYGameWebResult res) {
        try {
            HYGameAsyncTask task = new HYGameAsyncTask(activity, "", false, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("app_id", HYGameAppInfo.getAppId(activity));
            map.put("imei", HYGameDeviceInfo.instance().getDeviceId(activity));
            // idfa is always sent as an empty string from Android; it is still signed and encoded
            // as "idfa=".
            map.put("idfa", "");
            map.put("channel", HYGameAppInfo.getPromoteId(activity));
            // Device model and OS release come from android.os.Build at call time.
            map.put("model", Build.MODEL);
            map.put("os", Build.VERSION.RELEASE);
            map.put("platform", "android");
            map.put("gamename", activity.getPackageName());
            // The promote id is sent twice, under "channel" and "promote_id", and both copies are
            // signed.
            map.put("promote_id", HYGameAppInfo.getPromoteId(activity));
            String sign = getSign(activity, map);
            map.put("sign", sign);
            task.executeOnExecutor(HYGameWebApi.threadExecutor, HYGameConstants.SERVER_URL_USE + "data/install", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    //游戏帐号与密码登录
    public void nordevikLogin(Activity activity, Map<String, String> map, HYGameWebResult res) {
        try {
            HYGameAsyncTask task = new HYGameAsyncTask(activity, HYGameRes.instance().getString(activity, "nordevik_start_to_login"), true, res);
            // The caller's map is posted unchanged. This method adds no sign, so the caller must
            // have added it already.
            task.executeOnExecutor(HYGameWebApi.threadExecutor, HYGameConstants.SERVER_URL_USE + "oauth2/login", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }

    }

    //手机与验证码快速登录
    public void nordevikPhoneLoginByCode(Activity activity, Map<String, String> map, HYGameWebResult res) {
        try {
            HYGameAsyncTask task = new HYGameAsyncTask(activity, HYGameRes.instance().getString(activity, "nordevik_start_to_login"), true, res);
            // Like nordevikLogin, this posts the caller's map without adding or checking a
            // signature.
            task.executeOnExecutor(HYGameWebApi.threadExecutor, HYGameConstants.SERVER_URL_USE + "oauth2/mobileVerifyCodeLogin", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    //运营商一键登录token验证
    public void verifyCarrierToken(Activity activity, Map<String, String> params, HYGameWebResult res) {
        // Unlike its neighbours, this method has no try/catch, so a failure while building the
        // task or encoding reaches the caller.
        HYGameAsyncTask task = new HYGameAsyncTask(activity, HYGameRes.instance().getString(activity, "nordevik_str_verifying"), true, res);
        task.executeOnExecutor(HYGameWebApi.threadExecutor, HYGameConstants.SERVER_URL_USE + "oauth2/chuanglanLogin", paramEncode(params));
    }

    //网站鉴权登录接口
    public void verifyBoxLoginCode(Activity activity, Map<String, String> params, HYGameWebResult res) {
        // This also has no try/catch; exceptions propagate to the caller.
        HYGameAsyncTask task = new HYGameAsyncTask(activity, HYGameRes.instance().getString(activity, "nordevik_str_verifying"), true, res);
        task.executeOnExecutor(HYGameWebApi.threadExecutor, HYGameConstants.SERVER_URL_USE + "oauth2/bbsLogin", paramEncode(params));
    }

    //验证手机号码是否已经注册过
    public void nordevikJudgePhoneNum(Activity activity, String number, HYGameWebResult res) {

        try {
            HYGameAsyncTask task = new HYGameAsyncTask(activity, "", false, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("app_id", HYGameAppInfo.getAppId(activity));
            // Only app_id and phone are signed here, with no channel or device id.
            map.put("phone", number);
            String sign = getSign(activity, map);
            map.put("sign", sign);
            task.executeOnExecutor(HYGameWebApi.threadExecutor, HYGameConstants.SERVER_URL_USE + "oauth2/checkMobile", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    //检测订单号接口
    public void nordevikCheckOrder(Activity activity, String orderid, HYGameWebResult res) {
        try {
            HYGameAsyncTask task = new HYGameAsyncTask(activity, HYGameRes.instance().getString(activity, "nordevik_str_verifying"), true, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("app_id", HYGameAppInfo.getAppId(activity));
            // The order id is signed together with app_id before the check is posted.
            map.put("order_id", orderid);
            String sign = getSign(activity, map);
            map.put("sign", sign);
            task.executeOnExecutor(HYGameWebApi.threadExecutor, HYGameConstants.SERVER_URL_USE + "pay/unifiedCheck", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    //获取随机用户的账号
    public void nordevikGetRandomAccount(Activity activity, HYGameWebResult res) {
        try {
            HYGameAsyncTask task = new HYGameAsyncTask(activity, HYGameRes.instance().getString(activity, "nordevik_start_to_getaccount"), true, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("app_id", HYGameAppInfo.getAppId(activity));
            // Unix time in whole seconds: 12345678 ms divided by 1000 gives "12345", because the
            // integer division drops the remainder.
            map.put("timestamp", "" + System.currentTimeMillis() / 1000);
            String sign = getSign(activity, map);
            map.put("sign", sign);
            task.executeOnExecutor(HYGameWebApi.threadExecutor, HYGameConstants.SERVER_URL_USE + "Oauth2/randomMember", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }


    //角色创建
    public void nordevikCreateRole(Activity activity, JSONObject params, HYGameWebResult res) {
        try {
            // No dialog, so role reporting runs without interrupting the game UI.
            HYGameAsyncTask task = new HYGameAsyncTask(activity, "", false, res);

            Map<String, String> map = new HashMap<String, String>();
            map.put("app_id", HYGameAppInfo.getAppId(activity));
            // JSONObject.getString throws JSONException when a key is missing. The catch below
            // then logs it, the task never executes, and the callback is never called.
            map.put("user_id", params.getString("user_id"));
            map.put("imei", HYGameDeviceInfo.instance().getDeviceId(activity));
            map.put("channel", HYGameAppInfo.getPromoteId(activity));
            // "gateway" and "server_id" both carry the server_id value from params.
            map.put("gateway", params.getString("server_id"));
            map.put("gamename", activity.getPackageName());
            map.put("server_id", params.getString("server_id")); // 区服ID
            map.put("server_name", params.getString("server_name")); // 区服名称
            map.put("role_id", params.getString("role_id")); // 角色ID
            map.put("role_name", params.getString("role_name"));
            map.put("role_level", params.getString("role_level"));
            map.put("create_time", params.getString("create_time"));
            map.put("promote_id", HYGameAppInfo.getPromoteId(activity));
            String sign = getSign(activity, map);
            map.put("sign", sign);
            // Every role field from params plus the device and app fields is covered by the
            // signature.
            task.executeOnExecutor(HYGameWebApi.threadExecutor, HYGameConstants.SERVER_URL_USE + "data/create_role", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    //角色登录日志接口
    public void nordevikRoleLogin(Activity activity, JSONObject params, HYGameWebResult res) {
        try {
            HYGameAsyncTask task = new HYGameAsyncTask(activity, "", false, res);

            Map<String, String> map = new HashMap<String, String>();
            map.put("app_id", HYGameAppInfo.getAppId(activity));
            map.put("user_id", params.getString("user_id"));
            map.put("imei", HYGameDeviceInfo.instance().getDeviceId(activity));
            map.put("channel", HYGameAppInfo.getPromoteId(activity));
            map.put("gateway", params.getString("server_id"));
            map.put("gamename", activity.getPackageName());
            map.put("server_id", params.getString("server_id"));
            map.put("server_name", params.getString("server_name"));
            map.put("role_id", params.getString("role_id"));
            map.put("role_name", params.getString("role_name"));
            map.put("role_level", params.getString("role_level"));
            // The login time is the current time, formatted by HYGameUtils.timeStampToDate with a
            // null second argument, not a value taken from params.
            map.put("login_time", HYGameUtils.timeStampToDate(System.currentTimeMillis(), null));
            map.put("promote_id", HYGameAppInfo.getPromoteId(activity));
            String sign = getSign(activity, map);
            map.put("sign", sign);
            task.executeOnExecutor(HYGameWebApi.threadExecutor, HYGameConstants.SERVER_URL_USE + "data/login", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    //角色升级接口
    public void nordevikRoleLevelUp(Activity activity, JSONObject params, HYGameWebResult res) {
        try {
            HYGameAsyncTask task = new HYGameAsyncTask(activity, "", false, res);

            Map<String, String> map = new HashMap<String, String>();
            map.put("app_id", HYGameAppInfo.getAppId(activity));
            map.put("user_id", params.getString("user_id"));
            map.put("imei", HYGameDeviceInfo.instance().getDeviceId(activity));
            map.put("channel", HYGameAppInfo.getPromoteId(activity));
            map.put("gateway", params.getString("server_id"));
            map.put("gamename", activity.getPackageName());
            map.put("server_id", params.getString("server_id")); // 区服ID
            map.put("server_name", params.getString("server_name")); // 区服名称
            map.put("role_id", params.getString("role_id")); // 角色ID
            map.put("role_name", params.getString("role_name"));
            map.put("role_level", params.getString("role_level"));
            // The level-up report sends create_time from params, so params must contain that key
            // as well as role_level.
            map.put("create_time", params.getString("create_time"));
            map.put("promote_id", HYGameAppInfo.getPromoteId(activity));
            String sign = getSign(activity, map);
            map.put("sign", sign);
            // Same field set as role creation, posted to the data/level path instead.
            task.executeOnExecutor(HYGameWebApi.threadExecutor, HYGameConstants.SERVER_URL_USE + "data/level", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    //刷新token接口
    public void refreshToken(Activity activity, String access_token, HYGameWebResult res) {
        try {
            HYGameAsyncTask task = new HYGameAsyncTask(activity, "", false, res);

            Map<String, String> map = new HashMap<String, String>();
            map.put("app_id", HYGameAppInfo.getAppId(activity));
            // Only app_id and the current access token are signed for the refresh.
            map.put("access_token", access_token);
            String sign = getSign(activity, map);
            map.put("sign", sign);
            task.executeOnExecutor(HYGameWebApi.threadExecutor, HYGameConstants.SERVER_URL_USE + "oauth2/refreshAccessToken", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    //浮标位置，大小查询（params未使用，请求体为空）
    public void jhFloatViewPosition(Activity activity, String url, JSONObject params, HYGameWebResult res) {
        try {
            HYGameAsyncTask task = new HYGameAsyncTask(activity, "", false, res);
            // As in jhAntiFlag, the URL is caller-supplied, params is ignored and the body becomes
            // "0".
            task.executeOnExecutor(HYGameWebApi.threadExecutor, url, null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }


    //游戏内注册接口
    public void nordevikRegister(Activity activity, Map<String, String> map, HYGameWebResult res) {
        try {
            HYGameAsyncTask task = new HYGameAsyncTask(activity, HYGameRes.instance().getString(activity, "nordevik_start_to_register"), true, res);
            // The registration map is posted as the caller built it, with the register string as
            // the dialog title.
            task.executeOnExecutor(HYGameWebApi.threadExecutor, HYGameConstants.SERVER_URL_USE + "oauth2/register", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    //获取手机快速登录验证码，captcha和uuid为空时不传
    public void nordevikRequestPhoneLoginCode(Activity activity, String phoneNum, String captcha, String uuid, HYGameWebResult res) {
        try {
            HYGameAsyncTask task = new HYGameAsyncTask(activity, HYGameRes.instance().getString(activity, "nordevik_start_to_getcode"), true, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("app_id", HYGameAppInfo.getAppId(activity));
            map.put("imei", HYGameDeviceInfo.instance().getDeviceId(activity));
            map.put("phone", phoneNum);
            // sms_type is fixed here to mark a quick-login code request.
            map.put("sms_type", "phone_quick_login");
            // Optional fields are left out when null or empty, so they are neither sent nor
            // signed; the signature only covers keys actually present.
            if (captcha != null && !captcha.equals("")) {
                map.put("captcha", captcha);
            }
            if (uuid != null && !uuid.equals("")) {
                map.put("uuid", uuid);
            }
            String sign = getSign(activity, map);
            map.put("sign", sign);
            task.executeOnExecutor(HYGameWebApi.threadExecutor, HYGameConstants.SERVER_URL_USE + "oauth2/sendMobileVerifyCodeV2", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    //创建订单接口
    public void nordevikCreateOrder(Activity activity, String accessToken, String userId, String productName, String
            productId, String account, String appOrderId, String serverId, String orderType, String extra, String
                                          extend, String role_id, String role_name, HYGameWebResult res) {
        try {
            HYGameAsyncTask task = new HYGameAsyncTask(activity, HYGameRes.instance().getString(activity, "nordevik_str_createorder"), true, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("app_id", HYGameAppInfo.getAppId(activity));
            map.put("promote_id", HYGameAppInfo.getPromoteId(activity));
            map.put("access_token", accessToken);
            map.put("user_id", userId);
            map.put("product_name", productName);
            map.put("product_id", productId);
            map.put("account", account);
            map.put("app_order_id", appOrderId);
            map.put("app_name", HYGameImp.instance().getAppName(activity));
            map.put("gamename", activity.getPackageName());
            // serverId fills both "gateway" and "server_id" further down.
            map.put("gateway", serverId);
            map.put("channel", HYGameAppInfo.getPromoteId(activity));
            map.put("platform", "android");
            map.put("order_type", orderType);
            // extra and extend are signed and sent as given. A null value makes paramEncode stop
            // early, because URLEncoder.encode throws on null.
            map.put("extra", extra);
            map.put("extend", extend);
            // The version is a fixed literal, not the app's version name as used by
            // nordevikCheckVersion.
            map.put("version", "5.1.0");
            map.put("imei", HYGameDeviceInfo.instance().getDeviceId(activity));
            map.put("server_id", serverId);
            map.put("role_id", role_id);
            map.put("role_name", role_name);
            String sign = getSign(activity, map);
            map.put("sign", sign);
            // Every field above, including role data, is signed together before the order is
            // created.
            task.executeOnExecutor(HYGameWebApi.threadExecutor, HYGameConstants.SERVER_URL_USE + "PayMulti/createOrder", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }


    //实名认证
    public void nordevikIdentify(Activity activity, String accessToken, String name, String identify, HYGameWebResult res) {
        try {
            HYGameAsyncTask task = new HYGameAsyncTask(activity, HYGameRes.instance().getString(activity, "nordevik_str_verifying"), true, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("access_token", accessToken);
            map.put("name", name);
            // The ID number passed as identify is sent under the key "identity".
            map.put("identity", identify);
            map.put("app_id", HYGameAppInfo.getAppId(activity));
            String sign = getSign(activity, map);
            map.put("sign", sign);
            task.executeOnExecutor(HYGameWebApi.threadExecutor, HYGameConstants.SERVER_URL_USE + "user/identity", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    //邮件


    public void personalSendEmail(Activity activity, String email, String type, HYGameWebResult res) {
        try {
            // Both personal send methods use the "nordevik_str_info" resource as the dialog title.
            HYGameAsyncTask task = new HYGameAsyncTask(activity, HYGameRes.instance().getString(activity, "nordevik_str_info"), true, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("email", email);
            // type is passed through unchanged and is part of the signature.
            map.put("type", type);
            map.put("app_id", HYGameAppInfo.getAppId(activity));
            String sign = getSign(activity, map);
            map.put("sign", sign);
            task.executeOnExecutor(HYGameWebApi.threadExecutor, HYGameConstants.SERVER_URL_USE + "personal/sendEmail", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }


//短信


    public void personalSendSms(Activity activity, String phone, String type, String captcha, String uuid, HYGameWebResult res) {
        try {
            HYGameAsyncTask task = new HYGameAsyncTask(activity, HYGameRes.instance().getString(activity, "nordevik_str_info"), true, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("phone", phone);
            map.put("type", type);
            map.put("app_id", HYGameAppInfo.getAppId(activity));
            // As in the quick-login code request, empty or null captcha and uuid are dropped
            // before signing.
            if (captcha != null && !captcha.equals("")) {
                map.put("captcha", captcha);
            }
            if (uuid != null && !uuid.equals("")) {
                map.put("uuid", uuid);
            }
            String sign = getSign(activity, map);
            map.put("sign", sign);
            task.executeOnExecutor(HYGameWebApi.threadExecutor, HYGameConstants.SERVER_URL_USE + "personal/sendSmsV2", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }


    //手机找回密码
    public void personalFindPwdForPhone(Activity activity, String phone, String pwd, String code, HYGameWebResult res) {
        try {
            HYGameAsyncTask task = new HYGameAsyncTask(activity, HYGameRes.instance().getString(activity, "nordevik_str_verifying"), true, res);
            Map<String, String> map = new HashMap<String, String>();
            // No app_id is added for either password-recovery request; the signature covers only
            // phone or email, both passwords and the code.
            map.put("phone", phone);
            // The single pwd argument fills both newpwd and newpwd2, so any confirmation check has
            // to happen before this call.
            map.put("newpwd", pwd);
            map.put("newpwd2", pwd);
            map.put("code", code);
            String sign = getSign(activity, map);
            map.put("sign", sign);
            task.executeOnExecutor(HYGameWebApi.threadExecutor, HYGameConstants.SERVER_URL_USE + "personal/findPwdForPhone", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    //邮箱找回密码
    public void personalFindPwdForEmail(Activity activity, String email, String pwd, String code, HYGameWebResult res) {
        try {
            HYGameAsyncTask task = new HYGameAsyncTask(activity, HYGameRes.instance().getString(activity, "nordevik_str_verifying"), true, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("email", email);
            map.put("newpwd", pwd);
            map.put("newpwd2", pwd);
            map.put("code", code);
            String sign = getSign(activity, map);
            map.put("sign", sign);
            task.executeOnExecutor(HYGameWebApi.threadExecutor, HYGameConstants.SERVER_URL_USE + "personal/findPwdForEmail", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }


    //配置接口获取
    public void personalConfig(Activity activity, String accessToken, HYGameWebResult res) {
        try {
            HYGameAsyncTask task = new HYGameAsyncTask(activity, "", false, res);
            Map<String, String> map = new HashMap<String, String>();
            // Only the access token is signed here, with no app_id.
            map.put("access_token", accessToken);
            String sign = getSign(activity, map);
            map.put("sign", sign);
            task.executeOnExecutor(HYGameWebApi.threadExecutor, HYGameConstants.SERVER_URL_USE + "personal/config", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }


    //游戏帐号登出记录接口
    public void nordevikLogout(Activity activity, String userId, HYGameWebResult res) {
        try {
            HYGameAsyncTask task = new HYGameAsyncTask(activity, "", false, res);
            Map<String, String> map = new HashMap<String, String>();
            // The value passed as userId is sent under the key "username".
            map.put("username", userId);
            map.put("app_id", HYGameAppInfo.getAppId(activity));
            String sign = getSign(activity, map);
            map.put("sign", sign);
            task.executeOnExecutor(HYGameWebApi.threadExecutor, HYGameConstants.SERVER_URL_USE + "oauth2/logout", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

//图片验证码接口

    public void personalGetCodeImage(Activity activity, String uuid, HYGameWebResult res) {
        try {
            HYGameAsyncTask task = new HYGameAsyncTask(activity, HYGameRes.instance().getString(activity, "nordevik_start_to_getcode"), true, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("app_id", HYGameAppInfo.getAppId(activity));
            // The uuid passed here ties the image code to the later captcha and uuid sent with SMS
            // requests.
            map.put("uuid", uuid);
            String sign = getSign(activity, map);
            map.put("sign", sign);
            task.executeOnExecutor(HYGameWebApi.threadExecutor, HYGameConstants.SERVER_URL_USE + "oauth2/getCodeImage", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    //更新接口
    public void nordevikCheckVersion(Activity activity, HYGameWebResult res) {
        try {
            // showLoading is true with an empty title, so a dialog with blank text is shown.
            HYGameAsyncTask task = new HYGameAsyncTask(activity, "", true, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("app_id", HYGameAppInfo.getAppId(activity));
            map.put("promote_id", HYGameAppInfo.getPromoteId(activity));
            // The installed app's version name is sent, so the response depends on the build that
            // is running.
            map.put("version", HYGameAppInfo.getAppVersionName(activity));
            String sign = getSign(activity, map);
            map.put("sign", sign);
            task.executeOnExecutor(HYGameWebApi.threadExecutor, HYGameConstants.SERVER_URL_USE + "internal/checkVersion", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    //未绑定浮标图
    public String nordevikNotBindIconUrl() {
        // The four image URL getters only join SERVER_URL_USE with fixed relative paths; they make
        // no request.
        return HYGameConstants.SERVER_URL_USE + "39login/images/float_nobind.png";
    }

    //已绑定浮标图
    public String nordevikBindedIconUrl() {
        return HYGameConstants.SERVER_URL_USE + "39login/images/float_normal.png";
    }

    //登录页logo(横版)
    public String nordevikLandscapeLogoUrl() {
        return HYGameConstants.SERVER_URL_USE + "39login/images/x/1_03.png";
    }

    //登录页logo(竖版)
    public String nordevikPortaitLogoUrl() {
        return HYGameConstants.SERVER_URL_USE + "39login/images/y/1_03.png";
    }


    public void downLoadHYGamePic(final String picUrl, final String picName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The body is first written under picName plus ".temp" and only handed to the
                // final name after the whole stream has been read.
                String temp_file_name = picName + ".temp";
                String downloadDirPath = HYGameSettings.instance().gameActivity.getFilesDir() + "/sjsdk";
                File file = new File(downloadDirPath, picName);
                // The check is on the final name only, so a picture already stored under picName
                // is never downloaded again, even if picUrl has changed.
                if (file.exists()) {
                    return;
                }

                try {
                    URL url = new URL(picUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    // A 10 second connect timeout is set; no read timeout is set.
                    connection.setConnectTimeout(10 * 1000);
                    connection.connect();
                    int code = connection.getResponseCode();
                    Log.d("kxd", "--------------- picUrl = " + picUrl + ", code = " + code);
                    // Any status other than 200 is only logged and nothing is written to disk.
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = connection.getInputStream();
                        File downloadDir = new File(downloadDirPath);
                        if (!downloadDir.exists()) {
                            // mkdir creates just the last folder level; this relies on getFilesDir
                            // already existing.
                            downloadDir.mkdir();
                        }
                        File imageFile = new File(downloadDir, temp_file_name);
                        FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                        byte[] buffer = new byte[1024];
                        //len每次读取到的数据的长度
                        int len = 0;
                        //将获取到的流写入文件中
                        try {
                            while ((len = inputStream.read(buffer)) != -1) {
                                Log.d("kxd", "picUrl = " + picUrl + ", len = " + len);
                                fileOutputStream.write(buffer, 0, len);
                            }
                        } finally {
                            fileOutputStream.close();
                            inputStream.close();
                        }
                        // Passes the temp path and the final path to SDKUtils.CopyFileFromTo once
                        // the temp file is complete. The temp file is left in place and is
                        // overwritten on the next download.
                        SDKUtils.CopyFileFromTo(downloadDirPath + "/" + temp_file_name, downloadDirPath + "/" + picName);

                    } else {
                        Log.d("kxd", "pic 服务启发生错误");
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    Log.d("kxd", "pic 网络连接错误");
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("kxd", "pic 网络连接错误");
                }

            }

        }).start();
    }


    /**
     * Joins entries as key=value pairs separated by "&". Only values are URL-encoded as UTF-8;
     * keys are appended raw. For example {"phone":"1 2"} becomes "phone=1+2". Pair order follows
     * HashMap iteration, not the sorted order that getSign uses.
     */
    private String paramEncode(Map<String, String> params) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            for (Map.Entry<String, String> item : params.entrySet()) {
                stringBuffer.append(item.getKey()).append("=").append(URLEncoder.encode(item.getValue(), "utf-8")).append("&");
            }
            // Removes the trailing "&". On an empty map the buffer is empty, deleteCharAt(-1)
            // throws, and the catch leaves the result as "".
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }


    //签名：appSecret + 按key排序后拼接的key和value（不含sign），取大写MD5
    public String getSign(Activity activity, Map<String, String> params) {
        StringBuffer stringBuffer = new StringBuffer();
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        for (String key : keys) {
            if (!"sign".equals(key)) {
                stringBuffer.append(key).append(params.get(key));
            }
        }
        return HYGameMD5.upperCaseMd5(HYGameAppInfo.getAppSecret(activity) + stringBuffer.toString());

    }

    /**
     * One-shot request task. AsyncTask allows each instance to execute only once, so every API
     * method creates a new one. param[0] is the URL and param[1] the encoded body.
     */
    class HYGameAsyncTask extends AsyncTask<String, Integer, String> {

        private Activity activity;
        private String title;
        /**
         * Created on the main thread in onPreExecute and dismissed and cleared in onPostExecute,
         * only when bShowLoading is true.
         */
        private HYGameLoadingDialog loadingDialog;
        /**
         * Receives the response string in onPostExecute. It is called without a null check, so
         * every caller must pass a callback.
         */
        private HYGameWebResult mRes = null;
        private boolean bShowLoading = false;

        public HYGameAsyncTask(Activity activity, String title, boolean showLoading, HYGameWebResult res) {
            mRes = res;
            bShowLoading = showLoading;
            this.activity = activity;
            this.title = title;
        }

        /**
         * executeOnExecutor calls this on the thread that started the task, so runOnUiThread keeps
         * dialog creation on the main thread even when a request starts from a background thread.
         */
        @Override
        protected void onPreExecute() {
            Log.d("SJNew", "onPreExecute >>>>>>>>>>>>>>>>>>");
            super.onPreExecute();
            if (bShowLoading) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog = new HYGameLoadingDialog(activity, title);
                        if (!loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                    }
                });
            }
        }

        @Override
        protected String doInBackground(String... param) {
            Log.d("SJNew", "doInBackground >>>>>>>>>>>>>>>>>>  url = " + param[0]);
            // A null body becomes the literal "0", so the POST always writes some content.
            if (null == param[1]) {
                param[1] = "0";
            }


            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(param[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                // The connect timeout and the read timeout are each 5 seconds.
                urlConnection.setRequestProperty("Accept", "application/json;charset=UTF-8");
                urlConnection.setRequestMethod("POST");
                // setDoOutput lets getOutputStream send the POST body.
                urlConnection.setDoOutput(true);
                urlConnection.setConnectTimeout(5000);
                urlConnection.setReadTimeout(5000);
                DataOutputStream wr = new DataOutputStream(urlConnection
                        .getOutputStream());
                // The encoded body is ASCII after URL encoding, so the charset getBytes uses does
                // not change its bytes.
                wr.write(param[1].getBytes());
                wr.flush();
                wr.close();

                int statusCode = urlConnection.getResponseCode();
                Log.e("SJNew", "statusCode = " + statusCode);
                // Only HTTP 200 produces a body; any other status returns null, as do URL and IO
                // failures below.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = urlConnection.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buffer)) != -1) {
                        baos.write(buffer, 0, len);
                    }
                    inputStream.close();
                    baos.close();
                    // The whole response is buffered in memory and decoded with the platform
                    // default charset.
                    return new String(baos.toByteArray());
                } else {
                    return null;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                // The finally block disconnects on every path, including the early null returns.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }

        /**
         * Runs on the main thread after doInBackground. It dismisses the dialog if one was shown,
         * then calls the callback with the body or null. An exception in the callback is not
         * caught here.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (bShowLoading) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                    }
                });
            }
            Log.e("SJNew", "onPostExecute >>>>>>>>>>>>>>>>>result = " + result);
            mRes.result(result);
        }

        /**
         * doInBackground never calls publishProgress, so this only logs and does not run for these
         * requests.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            Log.d("SJNew", "onProgressUpdate >>>>>>>>>>>>>>>>>>");
        }
    }

}
