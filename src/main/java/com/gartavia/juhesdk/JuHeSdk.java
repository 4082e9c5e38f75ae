package com.gartavia.juhesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.gartavia.callback.JHStrCb;
import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnBoxOpenListener;
import com.gartavia.callback.OnChannelLoginCallback;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLoginCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.callback.JuHeWebResult;
import com.gartavia.container.IContainer;
import com.gartavia.models.JuHeAdCtrl;
import com.gartavia.oaid.JuHeSdkOaidImp;
import com.gartavia.utils.ChannelUserInfo;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;
import com.gartavia.utils.JuHeUserInfo;
import com.gartavia.utils.JuHeUtils;
import com.gartavia.utils.JuHeWebAction;
import com.gartavia.utils.JuHeXmlTools;
import com.nordevik.tools.HYGameAgeTipsModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聚合SDK：把游戏的调用转给当前渠道的容器，并与聚合服务器交互（初始化配置、登录校验、下单、角色数据）
 */
public class JuHeSdk implements OnChannelLoginCallback {
    private static final String TAG = "JuHeSdk";
    private static JuHeSdk juHeSdk;

    private Activity activity;
    private IContainer container;
    private OnLoginCallBack loginCallBack;
    private OnBoxOpenListener boxOpenListener;

    public static JuHeSdk getInstance() {
        if (juHeSdk == null) {
            juHeSdk = new JuHeSdk();
        }
        return juHeSdk;
    }

    // 渠道容器按名字加载，渠道名来自 channel_config.xml，没有打进包的渠道可以不存在
    private static IContainer loadContainer(Activity activity) {
        String channelName = JuHeXmlTools.readXmlMsg(activity, "channel_config.xml", "Channel_Name");
        String className = "com.gartavia.container.JuHeSdkContainer_" + channelName;
        try {
            return (IContainer) Class.forName(className).newInstance();
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            Log.d(TAG, "container " + className + " not loaded: " + e);
            return null;
        }
    }

    //生命周期-----------------------------------------------------------------------------
    public void onCreate(Activity activity) {
        this.activity = activity;
        if (container == null) {
            container = loadContainer(activity);
        }
        if (container != null) {
            container.onCreate(activity);
        }
    }

    public void onStart(Activity activity) {
        if (container != null) container.onStart(activity);
    }

    public void onResume(Activity activity) {
        if (container != null) container.onResume(activity);
    }

    public void onPause(Activity activity) {
        if (container != null) container.onPause(activity);
    }

    public void onStop(Activity activity) {
        if (container != null) container.onStop(activity);
    }

    public void onRestart(Activity activity) {
        if (container != null) container.onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        if (container != null) container.onDestroy(activity);
    }

    public void onBackPressed(Activity activity) {
        if (container != null) container.onBackPressed(activity);
    }

    public void onNewIntent(Intent intent) {
        if (container != null) container.onNewIntent(intent);
        checkOpenFromBox(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (container != null) container.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (container != null) container.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // 从盒子打开游戏：盒子拉起游戏时带 from_box
    public void setJuHeBoxOpenListener(OnBoxOpenListener listener) {
        boxOpenListener = listener;
        checkOpenFromBox(activity.getIntent());
    }

    private void checkOpenFromBox(Intent intent) {
        if (boxOpenListener != null && intent != null && intent.getBooleanExtra("from_box", false)) {
            boxOpenListener.openFromBox();
        }
    }

    //初始化-----------------------------------------------------------------------------
    public void doJuHeInit(final Activity activity, final OnInitCallBack icb) {
        this.activity = activity;
        if (container == null) {
            icb.onInitFailed("-1", "channel container not found", "");
            return;
        }
        // 广告归因：先取 oaid（激活上报要带），再激活上报、检查广告包更新；
        // oaid 只回调第一次 init 给的回调，所以用当前的 activity
        JuHeSdkOaidImp.getInstance(activity).initOaid(activity, new JHStrCb() {
            @Override
            public void finish(String oaid) {
                JuHeAdCtrl.instance().doNewAdInstall(JuHeSdk.this.activity, 0);
                JuHeAdCtrl.instance().doNewAdCheckUpdate(JuHeSdk.this.activity);
            }
        });
        Map<String, String> params = new TreeMap<>();
        params.put("app_id", JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_AppId"));
        post("/api/sdk/init", params, new JuHeWebResult() {
            @Override
            public void result(String res) {
                JSONObject json = toJson(res);
                // 缓存初始化信息（隐私协议、适龄提示），渠道SDK初始化时读取
                if (json.optBoolean("success") && json.optJSONObject("data") != null) {
                    activity.getSharedPreferences("jh_init_info", Context.MODE_PRIVATE).edit()
                            .putString("init_info", json.optJSONObject("data").toString()).apply();
                }
                container.doChannelInit(activity, icb);
            }
        });
    }

    //登录-----------------------------------------------------------------------------
    public void doJuHeLogin(OnLoginCallBack callBack) {
        loginCallBack = callBack;
        if (container != null) {
            container.doChannelLogin(this);
        }
    }

    // 渠道登录成功后到聚合服务器换聚合用户
    @Override
    public void onLoginSuccess(ChannelUserInfo userInfo) {
        Map<String, String> params = new TreeMap<>();
        params.put("channel_userid", userInfo.getChannel_userid());
        params.put("channel_username", userInfo.getChannel_username());
        params.put("channel_token", userInfo.getChannel_token());
        params.put("channel_deviceid", userInfo.getChannel_deviceid());
        post("/api/sdk/login", params, new JuHeWebResult() {
            @Override
            public void result(String res) {
                JSONObject json = toJson(res);
                if (json.optBoolean("success")) {
                    JuHeUserInfo.getInstance().update(json);
                    if (json.optJSONObject("data").optBoolean("is_new")) {
                        JuHeAdCtrl.instance().doNewAdRegister(activity, JuHeUserInfo.getInstance().getJuhe_userid());
                    }
                    // 聚合服务器要求实名：渠道实名（1：登录中）成功后容器会重放这次登录
                    if (json.optJSONObject("data").optBoolean("real_name")) {
                        container.doChannelShiMing(1, null);
                        return;
                    }
                    loginCallBack.onLoginSuccess(JuHeUserInfo.getInstance());
                } else {
                    loginCallBack.onLoginFailed(json.optString("code", "-1"), json.optString("msg"), "");
                }
            }
        });
    }

    @Override
    public void onLoginFailed(String code, String message, String desInfo) {
        loginCallBack.onLoginFailed(code, message, desInfo);
    }

    @Override
    public void onLogoutSuccess(String message) {
        loginCallBack.onLogoutSuccess(message);
    }

    public void doJuHeLogout(OnLogoutCallBack callBack) {
        if (container != null) container.doChannelLogout(callBack);
    }

    //支付：先在聚合服务器下单，再拉起渠道支付-----------------------------------------------
    public void doJuHePay(final JuHePayInfo payInfo, final OnPayCallBack callBack) {
        if (container == null) {
            return;
        }
        Map<String, String> params = new TreeMap<>();
        params.put("user_id", JuHeUserInfo.getInstance().getJuhe_userid());
        params.put("cp_order_id", payInfo.getCpOrderId());
        params.put("product_id", payInfo.getProductId());
        params.put("product_name", payInfo.getProductName());
        params.put("product_desc", payInfo.getProductDesc());
        params.put("price", payInfo.getProductPrice());
        params.put("number", payInfo.getProductNumber());
        params.put("extra", payInfo.getExtra());
        params.put("role_id", payInfo.getRoleId());
        params.put("role_name", payInfo.getRoleName());
        params.put("role_level", payInfo.getRoleLevel());
        params.put("server_id", payInfo.getServerId());
        params.put("server_name", payInfo.getServerName());
        post("/api/sdk/order", params, new JuHeWebResult() {
            @Override
            public void result(String res) {
                JSONObject json = toJson(res);
                if (json.optBoolean("success")) {
                    payInfo.setJuHeOrderId(json.optJSONObject("data").optString("order_id"));
                    container.doChannelPay(payInfo, new OnPayCallBack() {
                        @Override
                        public void onPaySuccess(String msg) {
                            JuHeAdCtrl.instance().doNewAdPay(activity, JuHeUserInfo.getInstance().getJuhe_userid(), payInfo.getServerId(),
                                    payInfo.getRoleId(), payInfo.getProductPrice(), payInfo.getJuHeOrderId());
                            callBack.onPaySuccess(msg);
                        }

                        @Override
                        public void onPayFailed(String code, String message, String desInfo) {
                            callBack.onPayFailed(code, message, desInfo);
                        }
                    });
                } else {
                    callBack.onPayFailed(json.optString("code", "-1"), json.optString("msg"), "");
                }
            }
        });
    }

    //角色数据-----------------------------------------------------------------------------
    public void doJuHeSubmitGameData(JuHeGameData gameData, String dataType) {
        if (container == null) {
            return;
        }
        container.doChannelSubmitGameData(gameData, dataType);
        Map<String, String> params = new TreeMap<>();
        params.put("data_type", dataType);
        params.put("user_id", JuHeUserInfo.getInstance().getJuhe_userid());
        params.put("role_id", gameData.getRoleId());
        params.put("role_name", gameData.getRoleName());
        params.put("role_level", gameData.getRoleLevel());
        params.put("server_id", gameData.getServerId());
        params.put("server_name", gameData.getServerName());
        params.put("role_vip", gameData.getRoleVip());
        params.put("role_power", gameData.getRolePower());
        params.put("role_party", gameData.getRoleParty());
        params.put("role_balance", gameData.getRoleBalance());
        params.put("role_reincarnation", gameData.getRoleReincarnation());
        params.put("time", gameData.getRoleCreateTime());
        params.put("extend", gameData.getExtendInfo() == null ? "" : gameData.getExtendInfo().toString());
        post("/api/sdk/role", params, new JuHeWebResult() {
            @Override
            public void result(String res) {
                Log.d(TAG, "submit game data res = " + res);
            }
        });
        if (JuHeConstants.JUHE_DATA_ROLE_LOGIN.equals(dataType)) {
            JuHeAdCtrl.instance().doNewAdRoleLogin(activity, JuHeUserInfo.getInstance().getJuhe_userid(), gameData.getServerId(),
                    gameData.getServerName(), gameData.getRoleId(), gameData.getRoleName(), gameData.getRoleLevel());
        } else if (JuHeConstants.JUHE_DATA_ROLE_LEVELUP.equals(dataType)) {
            JuHeAdCtrl.instance().doNewAdLevelUp(activity, JuHeUserInfo.getInstance().getJuhe_userid(), gameData.getRoleId(),
                    gameData.getServerId(), gameData.getRoleLevel());
        }
    }

    //悬浮窗、论坛、适龄提示、退出------------------------------------------------------------
    public void doJuHeShowFloat() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                container.doChannelShowFloat();
            }
        });
    }

    public void doJuHeHideFloat() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                container.doChannelHideFloat();
            }
        });
    }

    public void doJuHeShowGameCenter() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                container.doChannelShowGameCenter();
            }
        });
    }

    // 适龄提示：与渠道登录页同一个图标（数据来自初始化信息）
    public void showJuHeAgeFitView() {
        HYGameAgeTipsModel.instance().showAgeTipsIcon(activity);
    }

    public void hideJuHeAgeFitView() {
        HYGameAgeTipsModel.instance().hideAgeTipsIcon(activity);
    }

    public void doJuHeAppExit(OnAppExitCallBack callBack) {
        if (container != null) container.doChannelAppExit(callBack);
    }

    // 游戏可能从非UI线程调用
    private void runOnUiThread(Runnable runnable) {
        if (container != null) {
            activity.runOnUiThread(runnable);
        }
    }

    // 聚合服务器请求：参数按key排序拼接后加 AppSecret 取md5作为 sign
    private void post(String path, Map<String, String> params, JuHeWebResult result) {
        params.put("package_id", JuHeUtils.getPackageId(activity));
        params.put("sdk_version", JuHeConstants.JUHE_SDK_VERSION);
        StringBuilder source = new StringBuilder();
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String value = entry.getValue() == null ? "" : entry.getValue();
                source.append(source.length() > 0 ? "&" : "").append(entry.getKey()).append("=").append(value);
                body.append(entry.getKey()).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&");
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        body.append("sign=").append(JuHeUtils.md5(source + JuHeUtils.getAppSecret(activity)));
        JuHeWebAction.getInstance().doPostAction(JuHeConstants.SJJH_SERVER_URL + path, body.toString(), result);
    }

    // 应答为空或不是json时按失败处理
    private static JSONObject toJson(String res) {
        try {
            return new JSONObject(res == null ? "{}" : res);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
