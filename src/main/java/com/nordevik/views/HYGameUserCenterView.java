/*
 * Shows a user-center web page inside a ContainerActivity and lets that page act on the game
 * session. The constructor inflates the layout and fixes the orientation from a config XML flag.
 * It wires two close controls, sets up a WebView, and loads a URL built from session values in
 * HYGameSettings. The page calls back through the methods exposed to JavaScript as "android",
 * which can log out, clear privacy consent and kill the process, open other apps, or place a phone
 * call. startCallPhone stores the number in PhoneNumber and requests CALL_PHONE with code 39, and
 * onRequestPermissionsResult reads that same field when code 39 comes back.
 */
package com.nordevik.views;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nordevik.ctrls.HYGamePolicyController;
import com.nordevik.interfaces.IContainerView;
import com.nordevik.tools.HYGameClickTool;
import com.nordevik.tools.HYGameRes;
import com.nordevik.tools.HYGameXmlTools;
import com.nordevik.tools.UserDBManager;
import com.nordevik.utils.HYGameConstants;
import com.nordevik.utils.HYGameImp;
import com.nordevik.utils.HYGameSettings;
import com.nordevik.utils.HYGameUserInfo;
import com.nordevik.utils.HYGameUtils;
import com.nordevik.views.activitys.ContainerActivity;

import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ContainerActivity forwards its lifecycle, key, back, result and permission callbacks through
 * IContainerView, and several of those forwarded callbacks are left empty here.
 */
public class HYGameUserCenterView implements IContainerView {
    private ContainerActivity activity;
    /**
     * Set in the constructor from the JuHe_Landscape config entry, and sent to the page negated as
     * isPortrait inside the extend parameter.
     */
    private boolean isLandScape = true;
    private TextView nordevik_user_center_tv;

    private WebView nordevik_user_center_webView;

    /**
     * Read from the bundle with default "0"; the URL gets &open=1 only when the value equals the
     * literal "HYGame_Open_GameBBS".
     */
    private String openBBS;
    /**
     * Appended directly after UserCenter_URL_USE, so the empty default loads the base address
     * itself.
     */
    private String userCenterPage;

    /**
     * Checked through permissions[0] and passed whole to requestPermissions in startCallPhone.
     */
    private String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
    /**
     * Written on the UI thread by startCallPhone and read both when the dialog is confirmed and in
     * onRequestPermissionsResult; a later startCallPhone call before the grant arrives replaces
     * the number that gets dialed.
     */
    private String PhoneNumber;

    /**
     * Filled and read only inside changePassword.
     */
    private List<HYGameUserInfo> userList;
    private HYGameUserInfo firstUserInfo;

    /**
     * setContentView must run before the findViewById lookups, and the client, settings and
     * JavaScript bridge are installed before loadUrl so the first page already sees them.
     */
    public HYGameUserCenterView(final ContainerActivity activity, Bundle bundle) {
        this.activity = activity;

        Log.d("kxd", "HYGameUserCenterView   ===== 1");
        activity.setContentView(getIdentifier("nordevik_user_center_view", "layout"));
        Log.d("kxd", "HYGameUserCenterView   ===== 2");
        openBBS = bundle.getString("HYGame_Open_GameBBS", "0");
        userCenterPage = bundle.getString("HYGame_UserCenter_Page", "");
        Log.d("kxd", "SJHYUserCenterWebView   token = " + HYGameSettings.instance().accessToken + ", userCenterPage = " + userCenterPage);

        // Only the exact string "true" selects sensor landscape; any other value, including other
        // letter case, gives portrait.
        if (HYGameXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_Landscape").equals("true")) {
            this.isLandScape = true;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            this.isLandScape = false;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        nordevik_user_center_tv = activity.findViewById(getIdentifier("nordevik_user_center_tv", "id"));
        // The title text also closes the screen, just like the close image below.
        HYGameClickTool.bind(nordevik_user_center_tv, new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        }, false);

        nordevik_user_center_webView = activity.findViewById(getIdentifier("nordevik_user_center_webview", "id"));

        ImageView close = activity.findViewById(HYGameRes.instance().getId(activity, "nordevik_user_center_close"));
        HYGameClickTool.bind(close, new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        }, false);

        // Decides for each navigation whether it stays in the WebView or goes to another app.
        nordevik_user_center_webView.setWebViewClient(new WebViewClient() {
            // 页面加载完成
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("kxd", "setWebViewClient onPageFinished");
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("kxd", "setWebViewClient shouldOverrideUrlLoading == url : " + url);
                // Both branches return true, so the WebView itself never loads an mqq-style URL;
                // without a handler for it, only a toast appears.
                if (url.startsWith("mqqwpa:") || url.startsWith("mqq:") || url.startsWith("mqqapi:")) {
                    if (checkAppInstalled(activity, "mqq://")) {
                        Log.d("kxd", "QQ installed");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        activity.startActivity(intent);
                        return true;
                    } else {
                        // 手机未安装QQ客户端
                        Log.d("kxd", "QQ not installed");
                        HYGameUtils.showToastAtSDK(activity, "请先安装QQ客户端!", 2, HYGameToast.BOTTOM);
                        return true;
                    }
                }
                if (url.startsWith("http") && !Uri.parse(HYGameConstants.UserCenter_URL_USE).getHost().equals(Uri.parse(url).getHost())) {
                    // 站外页面交给浏览器打开，不带 android 接口
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Every override here only logs or defers to the default; the custom-view callbacks do
        // nothing with the view they receive.
        nordevik_user_center_webView.setWebChromeClient(new WebChromeClient() {

            // 监听 JS 中的 confirm() 函数
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                Log.i("kxd", "setWebChromeClient onJsConfirm");
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                Log.i("kxd", "setWebChromeClient onShowCustomView");
            }

            @Override
            public void onHideCustomView() {
                Log.i("kxd", "setWebChromeClient onHideCustomView");
            }

            // 监听 JS 的 alert() 函数
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.i("kxd", "setWebChromeClient onJsAlert");
                return super.onJsAlert(null, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }


        });

        // These settings must be applied before loadUrl at the end of the constructor.
        WebSettings webSetting = nordevik_user_center_webView.getSettings();
        //设置js可用
        webSetting.setJavaScriptEnabled(true);
        //JS可以打开新窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置可以访问文件
        webSetting.setAllowFileAccess(true);
        //支持缩放
        webSetting.setSupportZoom(true);
        //不使用内置缩放控件
        webSetting.setBuiltInZoomControls(false);

        webSetting.setDisplayZoomControls(false);

        //让WebView能够响应viewport的高度
        webSetting.setUseWideViewPort(true);
        //不支持多窗口
        webSetting.setSupportMultipleWindows(false);
        //开启应用缓存
        webSetting.setAppCacheEnabled(true);
        //开启DOM存储
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // Long.MAX_VALUE places no practical size cap on the app cache.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        //设置缓存路径
        webSetting.setAppCachePath(this.activity.getDir("appcache",Context.MODE_PRIVATE).getPath());
        //设置保存DB数据的路径
        webSetting.setDatabasePath(this.activity.getDir("databases",Context.MODE_PRIVATE).getPath());
        //设置地理位置数据的保存路径
        webSetting.setGeolocationDatabasePath(this.activity.getDir("geolocation",Context.MODE_PRIVATE).getPath());
        // 开启插件（如关于Flash方面的）
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

        //不加载 https 页面中的 http 内容
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // Every @JavascriptInterface method below becomes callable as window.android.name from any
        // page the WebView loads. These calls arrive on a WebView background thread, which is why
        // openBrowser and startCallPhone post their work with runOnUiThread.
        nordevik_user_center_webView.addJavascriptInterface(this, "android");

        // Only server_name and role_name are passed through Uri.encode; the other values are
        // concatenated raw. Example: with page "index" and token "t", the URL begins
        // UserCenter_URL_USE + "index?access_token=t&jh_appid=".
        String url = HYGameConstants.UserCenter_URL_USE + userCenterPage + "?access_token=" + HYGameSettings.instance().accessToken + "&jh_appid=" + HYGameSettings.instance().jhAppId + "&package_id=" + HYGameSettings.instance().jhPackageId + "&server_id=" + HYGameSettings.instance().serverId + "&role_id=" + HYGameSettings.instance().roleId + "&server_name=" + Uri.encode(HYGameSettings.instance().serverName) + "&role_name=" + Uri.encode(HYGameSettings.instance().roleName) + "&jh_userid=" + HYGameSettings.instance().jhUserId;
        if (openBBS.equals("HYGame_Open_GameBBS")) {
            url += "&open=1";
        }
        // Appended as its JSON text, for example {"isPortrait":false} in landscape. A failure in
        // put is only printed, which would leave ext as {}.
        JSONObject ext = new JSONObject();
        try {
            ext.put("isPortrait", !this.isLandScape);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        url += "&extend=" + ext;

        Log.d("nordevik", url);
        nordevik_user_center_webView.loadUrl(url);
    }

    /**
     * resolveActivity returns null when no activity matches the VIEW intent for the URI, and that
     * null is what makes the result false.
     */
    private boolean checkAppInstalled(Context context, String appUrl) {
        final Uri uri = Uri.parse(appUrl);
        final Intent it = new Intent(Intent.ACTION_VIEW, uri);
        final ComponentName cn = it.resolveActivity(context.getPackageManager());
        return cn != null;
    }

    @Override
    public void onResume() {

    }

    /**
     * Back finishes the activity and returns false; every other key returns true.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            activity.finish();
            return false;
        }
        return true;
    }

    /**
     * Returns true on every call and does nothing else.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onDestory() {

    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * Looks the name up in this app's own package; Resources.getIdentifier returns 0 when no such
     * resource exists.
     */
    @Override
    public int getIdentifier(String name, String type) {
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    /**
     * Only code 39, the code startCallPhone requests with, is handled. Example: grantResults
     * {GRANTED} keeps grant true and dials PhoneNumber; an empty array from a cancelled request
     * starts grant as false and shows the warning toast; {DENIED} clears grant on its first pass
     * and breaks.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e("kxd", "nordevik requestCode = " + requestCode);
        if (requestCode == 39) {
            // 请求被取消时 grantResults 为空，视为未授权
            boolean grant = grantResults.length > 0;
            for (int grants : grantResults) {
                Log.d("kxd", "nordevik grant = " + grantResults);
                if (grants != PackageManager.PERMISSION_GRANTED) {
                    grant = false;
                    break;
                }
            }

            if (grant) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + PhoneNumber));
                activity.startActivity(intent);
            } else {
                HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity, "nordevik_warning_permission_call_phone"), 3, HYGameToast.BOTTOM);
            }
            return;
        }
    }

    /**
     * The argument is only logged. impHideUserCenter runs first, then impShowUserCenter, in that
     * order.
     */
    @JavascriptInterface
    public void hideRedPoint(String str) {
        Log.d("kxd", "hideRedPoint, str = " + str);
        HYGameImp.instance().impHideUserCenter();
        HYGameImp.instance().impShowUserCenter();
    }

    /**
     * Reports logout to the game callback and clears isLogined. It then takes the first stored
     * user after sorting and rewrites that record with "0" as its second value, keeping the other
     * flags. Because each branch already knows isTourist, the tourist flag passed is "1" in the
     * first branch and "0" in the second.
     */
    @JavascriptInterface
    public void changePassword(String str) {
        Log.d("kxd", "changePassword, startLoginOut = " + str);
        HYGameImp.instance().getHYGameCb().onLogoutSuccess();
        HYGameSettings.instance().isLogined = false;
        HYGameImp.instance().impHideUserCenter();

        userList = UserDBManager.getInstance().getAllUserInfo();
        if (userList != null) {
            // Sorts the returned list in place, using HYGameUserInfo's natural ordering.
            Collections.sort(userList);

            firstUserInfo = userList.get(0);
            if (firstUserInfo.isTourist()) {
                UserDBManager.getInstance().updateTouristUserInfo(firstUserInfo.getUsername(),
                        "0",
                        firstUserInfo.isTourist() ? "1" : "0",
                        firstUserInfo.isBind() ? "1" : "0",
                        firstUserInfo.isPhone() ? "1" : "0",
                        firstUserInfo.isSMRZSuccess() ? "1" : "0");
            } else {
                UserDBManager.getInstance().updateNormalUserInfo(firstUserInfo.getUsername(),
                        "0",
                        firstUserInfo.isTourist() ? "1" : "0",
                        firstUserInfo.isBind() ? "1" : "0",
                        firstUserInfo.isPhone() ? "1" : "0",
                        firstUserInfo.isSMRZSuccess() ? "1" : "0");
            }

        }
        activity.finish();
    }

    /**
     * Unlike changePassword, this leaves stored users alone but clears the saved policy status and
     * sets the switch-user flag before finishing.
     */
    @JavascriptInterface
    public void logout(String str) {
        Log.d("kxd", "logout, startSwitchUser = " + str);
        HYGamePolicyController.instance().savePolicyStatus(activity, false);
        HYGameImp.instance().getHYGameCb().onLogoutSuccess();
        HYGameSettings.instance().isLogined = false;
        HYGameImp.instance().impHideUserCenter();
        HYGameImp.instance().setSwitchUserClick(true);
        activity.finish();
    }

    /**
     * Runs on the UI thread because bridge calls arrive on another thread. If no app handles the
     * URI, startActivity throws ActivityNotFoundException.
     */
    @JavascriptInterface
    public void openBrowser(String url) {
        Log.d("kxd", "openBrowser = " + url);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Expects JSON with a "phone" field; a missing field gives an empty string through optString.
     * Unparsable text is caught and printed, and no dialog is shown.
     */
    @JavascriptInterface
    public void startCallPhone(String str) {
        Log.d("kxd", "startCallPhone = " + str);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = new JSONObject(str);
                    PhoneNumber = obj.optString("phone");

                    final AlertDialog alertDialog2 = new AlertDialog.Builder(activity)
                            .setMessage("即将拨打客服电话:" + obj.optString("phone"))
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The permission is checked when the user confirms, not when
                                    // the dialog is built. A denial is handled later in
                                    // onRequestPermissionsResult.
                                    if (ContextCompat.checkSelfPermission(activity, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(activity, permissions, 39);
                                        Log.d("kxd", "nordevik 1");
                                    } else {
                                        Log.d("kxd", "nordevik 2");
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_CALL);
                                        intent.setData(Uri.parse("tel:" + PhoneNumber));
                                        activity.startActivity(intent);
                                    }
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create();

                    // The flags go on after create() and before show(). The listener reapplies the
                    // immersive-sticky flags every time the system UI visibility changes while the
                    // dialog is open.
                    alertDialog2.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    alertDialog2.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    alertDialog2.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    //全屏
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                            alertDialog2.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
                        }
                    });
                    alertDialog2.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * commit() writes privacy_ok=false synchronously, so the value is stored before the Timer
     * thread kills the process 500 ms after finish() is requested.
     */
    @JavascriptInterface
    public void cancelAuthorization(String str) {
        Log.d("kxd", "startSwitchUser = " + str);
        String sp_file_name = "jh_privacy";
        SharedPreferences sp = activity.getSharedPreferences(sp_file_name, Context.MODE_PRIVATE);
        sp.edit().putBoolean("privacy_ok", false).commit();
        activity.finish();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid()); //获取PID
                System.exit(0);
            }
        }, 500);
    }

    /**
     * The argument is only logged before the activity finishes.
     */
    @JavascriptInterface
    public void close(String str) {
        Log.d("kxd", "js close: " + str);

        activity.finish();
    }


    /**
     * Reads three fields, each defaulting to an empty string. If the app is installed and startUrl
     * is empty, it starts the package's launch intent when one exists. If the app is installed and
     * startUrl is set, it opens that URI. If the app is missing, it opens download_url, or does
     * nothing when that is empty. Malformed JSON is rethrown as a RuntimeException on the bridge
     * thread.
     */
    @JavascriptInterface
    public void openBox(String str) {
        Log.d("kxd", "openBox: " + str);
        try {
            JSONObject jsonObject = new JSONObject(str);
            String bundle_id = jsonObject.optString("bundle_id", "");
            String download_url = jsonObject.optString("download_url", "");
            String startUrl = jsonObject.optString("startUrl", "");

            if (HYGameUtils.checkAppInstalledByBundleId(activity, bundle_id)) {
                if ("".equals(startUrl)) {
                    // 存在APP，并且没有跳转page，直接打开盒子
                    Log.d("kxd", "openBox -------- 打开盒子");
                    Intent intent = activity.getPackageManager().getLaunchIntentForPackage(bundle_id);
                    if (intent != null) {
                        activity.startActivity(intent);
                    }
                } else {
                    // 跳转指定页面的盒子处理
                    Log.d("kxd", "openBox -------- 跳转到指定页面");
                    Uri jumpUrl = Uri.parse(startUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, jumpUrl);
                    activity.startActivity(intent);
                }
            } else {
                // 未安装盒子，跳转下载连接
                Log.d("kxd", "openBox -------- 未安装盒子，跳转下载");
                if (!"".equals(download_url)) {
                    // 调用手机自带浏览器
                    Uri jumpUrl = Uri.parse(download_url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, jumpUrl);
                    activity.startActivity(intent);
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Applies non-sticky immersive flags to the activity's own decor view and adds a translucent
     * navigation bar. The dialog in startCallPhone instead uses the sticky variant on its own
     * window.
     */
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        View decorView = activity.getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                //全屏
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        decorView.setSystemUiVisibility(uiOptions);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

    }


}
