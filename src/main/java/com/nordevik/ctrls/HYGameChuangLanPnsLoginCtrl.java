/*
 * Wraps the one-key phone login SDK (OneKeyLoginManager). initPnsSDK reads the SDK app id from
 * manifest meta-data, initializes the SDK and, only when init reports 1022, fetches phone info. On
 * success it stores the number, protocol name and URL, and a carrier label in fields exposed by
 * the getters. Every branch sets HYGameSettings.isSupportPnsLogin and calls complete.
 * clPnsLoginAuth then gets a token from the SDK, and verifyPnsToken posts it signed to the server
 * before handing the account to HYGameLoginCtrl.dealLoginResult.
 */
package com.nordevik.ctrls;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener;
import com.nordevik.interfaces.HYGameCb;
import com.nordevik.interfaces.HYGameCommonResult;
import com.nordevik.interfaces.HYGameUserCb;
import com.nordevik.interfaces.HYGameWebResult;
import com.nordevik.tools.HYGameAppInfo;
import com.nordevik.tools.HYGameRes;
import com.nordevik.tools.HYGameWebApi;
import com.nordevik.utils.HYGameSettings;
import com.nordevik.utils.HYGameUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HYGameChuangLanPnsLoginCtrl {

    /**
     * Read from the GGOD_CL_PNS_APPID meta-data entry each time initPnsSDK runs.
     */
    private String clPnsAppId; // 创蓝一键登录app id

    private String number; // 手机号
    private String pnsProtocolName;
    private String pnsProtocolUrl;
    /**
     * After a successful phone-info fetch this holds a display label rather than the raw code the
     * SDK returned.
     */
    private String telecom;


    public static HYGameChuangLanPnsLoginCtrl model;
    /**
     * Created on first use; the fields set by initPnsSDK live on this shared instance and are read
     * back through the getters.
     */
    public static HYGameChuangLanPnsLoginCtrl instance() {
        if (model == null)
            model = new HYGameChuangLanPnsLoginCtrl();

        return model;
    }


    public void initPnsSDK(final Context context, final HYGameCb complete) {

        clPnsAppId = HYGameAppInfo.getMetaData(context, "GGOD_CL_PNS_APPID");

        // Without an app id the SDK is never initialized, one-key login is marked unsupported, and
        // complete runs at once.
        if (HYGameUtils.checkEmpty(clPnsAppId)) {
            Log.d("chuanglan", "initPnsSDK, clPnsAppId is null");
            HYGameSettings.instance().isSupportPnsLogin = false;
            complete.complete();
            return;
        }

        // Debug mode is switched on before every init, with no condition.
        OneKeyLoginManager.getInstance().setDebug(true);
        OneKeyLoginManager.getInstance().init(context, clPnsAppId, new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                Log.d("chuanglan", "initPnsSDK, code = " + code + ", result = " + result);
                // 只有在1022才能获取到手机号信息
                if (code == 1022) {

                    OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                        @Override
                        public void getPhoneInfoStatus(final int code, final String result) {
                            Log.d("chuanglan", "getPhoneInfo, code = " + code + ", result = " + result);
                            // 获取手机号码信息成功
                            if (code == 1022) {
                                try {
                                    // The flag is set to true before parsing; a JSONException in
                                    // the block below resets it to false.
                                    HYGameSettings.instance().isSupportPnsLogin = true;
                                    JSONObject jsonObject = new JSONObject(result);
                                    number = jsonObject.optString("number");
                                    pnsProtocolName = jsonObject.optString("protocolName");
                                    pnsProtocolUrl = jsonObject.optString("protocolUrl");
                                    telecom = jsonObject.optString("telecom");
                                    // Example: "CMCC" is replaced by the nordevik_str_yys_cmcc
                                    // string, an unknown code is kept as it is, and in every case
                                    // the tip1 string is appended afterwards.
                                    if (telecom.equals("CTCC")) {
                                        telecom = HYGameRes.instance().getString(context, "nordevik_str_yys_ctcc");
                                    } else if (telecom.equals("CUCC")) {
                                        telecom = HYGameRes.instance().getString(context, "nordevik_str_yys_cucc");
                                    } else if (telecom.equals("CMCC")) {
                                        telecom = HYGameRes.instance().getString(context, "nordevik_str_yys_cmcc");
                                    } else if (telecom.equals("CMHK")) {
                                        telecom = HYGameRes.instance().getString(context, "nordevik_str_yys_cmhk");
                                    }

                                    // A missing telecom key gives an empty string from optString,
                                    // so the label is then only the tip1 text.
                                    telecom = telecom + HYGameRes.instance().getString(context, "nordevik_str_yys_tip1");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    HYGameSettings.instance().isSupportPnsLogin = false;
                                }
                                // Placed after the try/catch so complete runs exactly once,
                                // whether parsing succeeded or failed.
                                complete.complete();
                            }
                            // 失败
                            else {
                                HYGameSettings.instance().isSupportPnsLogin = false;
                                complete.complete();
                            }
                        }
                    });
                } else {
                    HYGameSettings.instance().isSupportPnsLogin = false;
                    complete.complete();
                }
            }

        });
    }


    /**
     * 创蓝一键登录接口
     */
    public void clPnsLoginAuth(final Activity activity ,final HYGameCommonResult cb) {
        Log.d("chuanglan", "clPnsLoginAuth ========== ");
        OneKeyLoginManager.getInstance().loginAuth(new LoginAuthListener() {

            @Override
            public void getLoginTokenStatus(int code, final String result) {
                Log.d("chuanglan", "clPnsLoginAuth, code = " + code + ", result = " + result);
                // Only code 1000 is treated as success; any other code passes the SDK's result
                // text straight to onFailed.
                if (code == 1000) {
                    // 调用自己的接口验证token
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing token key yields an empty string, which is still sent to the
                        // server for verification.
                        String token = jsonObject.optString("token");

                        verifyPnsToken(activity, token, cb);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        cb.onFailed("JSONException");
                    }
                } else {
                    cb.onFailed(result);
                }
            }
        });
    }

    /**
     * 验证pnsToken的正确性
     */
    private void verifyPnsToken(final Activity activity, String token, final HYGameCommonResult cb) {
        Map<String, String> map = new HashMap<>();
        // The SDK token goes out under the "code" key, and the sign is computed over the map
        // before its own key is added.
        map.put("code", token);
        map.put("app_id", HYGameAppInfo.getAppId(activity));
        map.put("promote_id", HYGameAppInfo.getPromoteId(activity));

        String sign = HYGameWebApi.getInstance().getSign(activity, map);
        map.put("sign", sign);

        HYGameWebApi.getInstance().verifyCarrierToken(activity, map, new HYGameWebResult() {
            @Override
            public void result(String res) {
                // A null reply is reported as a host-URL error from string resources, as in the
                // box login flow.
                if (res == null) {
                    cb.onFailed(HYGameRes.instance().getString(activity, "nordevik_hosturl_error"));
                    return;
                }

                try {
                    JSONObject json = new JSONObject(res);
                    if (!json.optBoolean("success")) {
                        cb.onFailed(json.optString("msg"));
                    } else {
                        JSONObject json_data = json.optJSONObject("data");

                        String username = json_data.optString("username");
                        String password = json_data.optString("password");
                        boolean isRegister = json_data.optBoolean("is_new");

                        // New accounts get createPic with the carrier-login label instead of the
                        // box-login label.
                        if (isRegister == true) {
                            HYGameUtils.createPic(activity, username, password, "运营商登录");
                        }
                        // Hands the server's account fields to the shared login handler, and maps
                        // its success to the formatted welcome_back message.
                        HYGameLoginCtrl.instance().dealLoginResult(activity, username, password,
                                json_data.optString("user_id"), json_data.optString("access_token"),
                                json_data.optString("isbindphone"), json_data.optString("isidentity"),
                                "1", new HYGameUserCb() {
                                    @Override
                                    public void onSuccess(String username, String password, String userid, String token, String isBindPhone, String isIdentity) {
                                        cb.onSuccess(String.format(HYGameRes.instance().getString(HYGameSettings.instance().gameActivity, "nordevik_welcome_back"), username));
                                    }

                                    @Override
                                    public void onFailed(String msg) {
                                        cb.onFailed(msg);
                                    }
                                });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    cb.onFailed("PnsLogin Verify JSONException");
                }
            }
        });

    }

    /**
     * These getters return null until a phone-info fetch has succeeded, and after that the values
     * from the most recent successful fetch.
     */
    public String getNumber() {
        return number;
    }

    public String getPnsProtocolName() {
        return pnsProtocolName;
    }

    public String getPnsProtocolUrl() {
        return pnsProtocolUrl;
    }

    public String getTelecom() {
        return telecom;
    }
}
