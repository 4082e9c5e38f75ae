/*
 * Drives login through an external box client. jumpToBoxLogin opens that client through a URL
 * scheme carrying the aggregate app id, and verifyBoxLoginCode sends a code and user id, signed,
 * to the server. Null arguments fall back to values cached in a private SharedPreferences file,
 * and that file is cleared and deleted as soon as any server reply arrives. A successful reply is
 * handed to HYGameLoginCtrl.dealLoginResult, and the caller gets either a formatted welcome
 * message or an error string.
 */
package com.nordevik.ctrls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.nordevik.interfaces.HYGameCommonResult;
import com.nordevik.interfaces.HYGameUserCb;
import com.nordevik.interfaces.HYGameWebResult;
import com.nordevik.tools.HYGameAppInfo;
import com.nordevik.tools.HYGameDeviceInfo;
import com.nordevik.tools.HYGameRes;
import com.nordevik.tools.HYGameWebApi;
import com.nordevik.utils.HYGameSettings;
import com.nordevik.utils.HYGameUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HYGameBoxCtrl {
    // scheme
    private static final String Box_Scheme = "com.sjbox.az://gameLogin?appid=";

    // 单件
    public static HYGameBoxCtrl ctrl;
    /**
     * Creates the shared controller on first use; later calls return the same object stored in
     * ctrl.
     */
    public static HYGameBoxCtrl instance() {

        if (ctrl == null)
            ctrl = new HYGameBoxCtrl();

        return ctrl;
    }

    // 缓存key
    private static final String sjbox_login_code = "sjbox_login_code";
    private static final String sjbox_login_userid = "sjbox_login_userid";

    // 缓存文件名
    private static final String sp_file_name = "sjbox_login_info";

    // 跳转相应平台的登录界面
    public void jumpToBoxLogin(final Activity activity, final HYGameCommonResult jumpCb) {

        // Example: an aggregate app id of 42 makes the scheme end in "appid=42".
        String urlScheme = Box_Scheme + HYGameAppInfo.getJuHeAppId(activity);
        Log.d("scheme", "jumpToBoxLogin, urlScheme = " + urlScheme);

        // When nothing can handle the scheme, no activity is started and the caller is told the
        // client is not installed.
        if (HYGameUtils.canOpenUrlScheme(activity, urlScheme)) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(urlScheme));
                activity.startActivity(intent);

                // Success here only means startActivity returned; the message is empty and no
                // login has been verified yet.
                jumpCb.onSuccess("");

            } catch (Exception e) {
                jumpCb.onFailed("无法打开盒子客户端");
            }

        } else {
            jumpCb.onFailed("未安装盒子客户端");
        }
    }

    // boxLogin 验证登录的code码
    public void verifyBoxLoginCode(final Activity activity, String bbsUserId, String code, final HYGameCommonResult cb) {

        // A null argument is replaced by the cached value; if the cache has no entry either, the
        // map carries null for that field.
        if (bbsUserId == null)
            bbsUserId = getBoxLoginInfo(activity, sjbox_login_userid);

        if (code == null)
            code = getBoxLoginInfo(activity, sjbox_login_code);

        Map<String, String> map = new HashMap<>();
        map.put("app_id", HYGameAppInfo.getAppId(activity));
        map.put("imei", HYGameDeviceInfo.instance().getDeviceId(activity));
        map.put("channel", HYGameAppInfo.getPromoteId(activity));
        map.put("version", "5.1.0");
        map.put("gamename", activity.getPackageName());
        map.put("code", code); // 授权code值
        map.put("bbs_user_id", bbsUserId); // 用户bbsID
        map.put("promote_id", HYGameAppInfo.getPromoteId(activity));


        // getSign receives the map before the sign key is put, so every field that should be
        // covered has to be put before this call.
        String sign = HYGameWebApi.getInstance().getSign(activity, map);
        map.put("sign", sign);

        HYGameWebApi.getInstance().verifyBoxLoginCode(activity, map, new HYGameWebResult() {
            @Override
            public void result(String res) {

                // The cache is cleared before the reply is inspected, so a null, failed or
                // malformed reply also removes the stored code and user id.
                deleteBoxLoginInfoFromLocal(activity);

                // A null reply is reported as a host-URL error taken from string resources.
                if (res == null) {
                    cb.onFailed(HYGameRes.instance().getString(activity, "nordevik_hosturl_error"));
                    return;
                }

                try {
                    JSONObject json = new JSONObject(res);
                    // A false or missing success flag forwards the server's msg text to the
                    // caller.
                    if (!json.optBoolean("success")) {
                        cb.onFailed(json.optString("msg"));
                    } else {
                        JSONObject json_data = json.optJSONObject("data");

                        String username = json_data.optString("username");
                        String password = json_data.optString("password");
                        boolean isRegister = json_data.optBoolean("is_new");

                        // Only accounts the server marks as new get createPic with their generated
                        // username and password.
                        if (isRegister == true) {
                            HYGameUtils.createPic(activity, username, password, "盒子授权登录");
                        }

                        HYGameLoginCtrl.instance().dealLoginResult(activity, username, password,
                                json_data.optString("user_id"), json_data.optString("access_token"),
                                json_data.optString("isbindphone"), json_data.optString("isidentity"),
                                "1", new HYGameUserCb() {
                                    @Override
                                    public void onSuccess(String username, String password, String userid, String token, String isBindPhone, String isIdentity) {
                                        // The welcome text is formatted with the username and
                                        // resolved through the activity held in HYGameSettings,
                                        // not through the activity passed in.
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
                    cb.onFailed("boxLogin Verify JSONException");
                }
            }
        });
    }

    // 本地是否缓存了盒子登录信息
    public boolean hasBoxLoginInfo(Activity activity) {
        // Presence is judged by the code key alone; the cached user id is not checked.
        String res = getBoxLoginInfo(activity, sjbox_login_code);

        return res != null;
    }

    // 保存boxLogin信息
    private void saveBoxLoginInfoToLocal(Activity activity, String code, String userid) {

        SharedPreferences sharedPreferences = activity.getSharedPreferences(sp_file_name, Context.MODE_PRIVATE);

        // Writes the two keys that getBoxLoginInfo reads back, each committed by its own apply.
        sharedPreferences.edit().putString(sjbox_login_code, code).apply();
        sharedPreferences.edit().putString(sjbox_login_userid, userid).apply();

    }

    // 获取boxLogin信息
    private String getBoxLoginInfo(Activity activity, String key) {

        SharedPreferences share = activity.getSharedPreferences(sp_file_name, Context.MODE_PRIVATE);
        // Returns null when the key was never saved or after the file has been cleared.
        String res = share.getString(key, null);

        Log.d("kxd", "key = " + key + ", res = " + res);

        if (res == null) {
            return null;
        }

        return res;
    }

    // 删除本地盒子登录信息
    private void deleteBoxLoginInfoFromLocal(Activity activity) {

        SharedPreferences sharedPreferences = activity.getSharedPreferences(sp_file_name, Context.MODE_PRIVATE);

        if (sharedPreferences == null) {
            return;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Clearing the editor empties the preferences in memory first; the backing XML file under
        // the app's shared_prefs directory is then deleted if it exists.
        editor.clear();
        editor.apply();

        File file = new File(activity.getFilesDir().getParent() + "/shared_prefs/" + sp_file_name + ".xml");
        Log.d("scheme", "deleteBoxLoginInfoFromLocal, file = " + file.getPath());
        if (file.exists()) {
            file.delete();
        }
    }
}
