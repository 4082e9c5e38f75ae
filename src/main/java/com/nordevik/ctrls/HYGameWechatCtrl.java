/*
 * Handles WeChat login through the WeChat open SDK and exchanges the returned authorization code
 * for an account session on the backend. initWechat must run first. It reads the app id from the
 * GGOD_WX_APPID manifest metadata, registers the SDK client, and installs a login callback in
 * HYGameSettings that forwards the code to verifyWechatLogin. startWechatLogin stores the caller's
 * callback in wxLoginCb and sends the auth request, and the answer arrives later through that
 * settings callback. verifyWechatLogin signs the parameters, calls the login endpoint and passes
 * the account data to HYGameLoginCtrl, and results reach the caller through wxLoginCb.
 */
package com.nordevik.ctrls;

import android.app.Activity;
import android.util.Log;

import com.nordevik.interfaces.HYGameCommonResult;
import com.nordevik.interfaces.HYGameUserCb;
import com.nordevik.interfaces.HYGameWebResult;
import com.nordevik.interfaces.HYGameWxLoginCallBack;
import com.nordevik.tools.HYGameAppInfo;
import com.nordevik.tools.HYGameDeviceInfo;
import com.nordevik.tools.HYGameRes;
import com.nordevik.tools.HYGameWebApi;
import com.nordevik.utils.HYGameSettings;
import com.nordevik.utils.HYGameUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HYGameWechatCtrl {
    public static HYGameWechatCtrl ctrl;

    public static HYGameWechatCtrl instance() {
        if (ctrl == null) {
            ctrl = new HYGameWechatCtrl();
        }
        return ctrl;
    }

    private IWXAPI wxApi;
    private String wx_app_id = null;
    /**
     * Holds the callback from the latest startWechatLogin call; a second call replaces it, so only
     * the newest caller hears the result.
     */
    private HYGameCommonResult wxLoginCb;

    /* 注册微信并设置HYGameWxLoginCallBack回调 */
    public void initWechat(Activity activity) {
        // Without this metadata initWechat returns early, leaving wxApi null and no callback
        // installed; startWechatLogin then fails on the same empty-id check before it touches
        // wxApi.
        wx_app_id = HYGameAppInfo.getMetaData(activity, "GGOD_WX_APPID");
        if (HYGameUtils.checkEmpty(wx_app_id)) {
            Log.d("wechat", "initWechat, wx_app_id is null");
            return;
        }
        wxApi = WXAPIFactory.createWXAPI(activity, wx_app_id, true);
        wxApi.registerApp(wx_app_id);
        // The callback captures this activity, so verification uses the activity passed to
        // initWechat, not the one given to startWechatLogin.
        HYGameSettings.instance().wxLoginCallBack = new HYGameWxLoginCallBack() {
            @Override
            public void onLoginSuccess(String code) {
                Log.d("wechat", "HYGameWxLoginCallBack, onLoginSuccess: " + code);
                verifyWechatLogin(activity, code);
            }

            @Override
            public void onLoginFail(String msg) {
                Log.d("wechat", "HYGameWxLoginCallBack, onLoginFail: " + msg);
                // wxLoginCb stays null until startWechatLogin has run, hence the check.
                if (wxLoginCb != null) {
                    wxLoginCb.onFailed("微信登录失败：" + msg);
                }
            }
        };
    }

    /* 尝试启动微信登录 */
    public void startWechatLogin(final Activity activity, HYGameCommonResult cb) {
        wxLoginCb = cb;
        if (HYGameUtils.checkEmpty(wx_app_id)) {
            Log.d("wechat", "startWechatLogin, wx_app_id is null");
            wxLoginCb.onFailed("微信appid未配置");
            return;
        }
        if (!wxApi.isWXAppInstalled()) {
            wxLoginCb.onFailed("您还未安装微信客户端");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // The request carries the snsapi_userinfo scope and a fixed state string; this method
        // returns right after sending, and the outcome is reported later, not here.
        req.scope = "snsapi_userinfo";
        req.state = "ufile_wx_login";
        wxApi.sendReq(req);
    }

    /* 获取到微信code后，调用此接口验证微信登录 */
    private void verifyWechatLogin(final Activity activity, String code) {
        if (HYGameUtils.checkEmpty(wx_app_id)) {
            Log.d("wechat", "verifyWechatLogin, wx_app_id is null");
            return;
        }
        // Every field is put in the map before getSign runs and sign is added last, so the
        // signature covers all the others; a field added after the sign entry would be sent
        // unsigned.
        Map<String, String> map = new HashMap<>();
        map.put("app_id", HYGameAppInfo.getAppId(activity));
        map.put("imei", HYGameDeviceInfo.instance().getDeviceId(activity));
        map.put("channel", HYGameAppInfo.getPromoteId(activity));
        map.put("version", "5.1.0");
        map.put("gamename", activity.getPackageName());
        map.put("wx_code", code);
        map.put("wx_appid", wx_app_id);
        map.put("login_type", "4");
        map.put("promote_id", HYGameAppInfo.getPromoteId(activity));
        String sign = HYGameWebApi.getInstance().getSign(activity, map);
        map.put("sign", sign);
        HYGameWebApi.getInstance().nordevikLogin(activity, map, new HYGameWebResult() {
            @Override
            public void result(String res) {
                if (res == null) {
                    wxLoginCb.onFailed(HYGameRes.instance().getString(activity, "nordevik_hosturl_error"));
                    return;
                }
                try {
                    JSONObject json = new JSONObject(res);
                    if (!json.optBoolean("success")) {
                        wxLoginCb.onFailed(json.optString("msg"));
                        return;
                    }
                    // optString turns any missing key into an empty string, so dealLoginResult
                    // gets no null account fields.
                    JSONObject json_data = json.optJSONObject("data");
                    final String username = json_data.optString("username");
                    final String password = json_data.optString("password");
                    final boolean isRegister = json_data.optBoolean("is_new");
                    // Only a newly registered account has its username and password passed to
                    // HYGameUtils.createPic, and that happens before the session is set up.
                    if (isRegister) {
                        HYGameUtils.createPic(activity, username, password, "微信登录");
                    }

                    // dealLoginResult's outcome is turned into either a welcome message or the
                    // failure text for wxLoginCb.
                    HYGameLoginCtrl.instance().dealLoginResult(
                            activity,
                            username,
                            password,
                            json_data.optString("user_id"),
                            json_data.optString("access_token"),
                            json_data.optString("isbindphone"),
                            json_data.optString("isidentity"),
                            "1",
                            new HYGameUserCb() {
                                @Override
                                public void onSuccess(String username, String password, String userid, String token, String isBindPhone, String isIdentity) {
                                    // The welcome text is formatted from the nordevik_welcome_back
                                    // resource with the username, using the game activity held in
                                    // settings rather than the login activity.
                                    wxLoginCb.onSuccess(String.format(HYGameRes.instance().getString(HYGameSettings.instance().gameActivity, "nordevik_welcome_back"), username));
                                }
                                @Override
                                public void onFailed(String msg) {
                                    wxLoginCb.onFailed(msg);
                                }
                            }
                    );
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A distinct message marks a parse failure in this login path.
                    wxLoginCb.onFailed("Login1 JSONException");
                }
            }
        });
    }
}
