/*
 * Hosts the password-recovery web page inside a ContainerActivity and bridges it to native
 * actions. The constructor wires the close and back buttons and configures a WebView with
 * JavaScript, storage and zoom. It installs clients that send mqq-prefixed and tel: links to other
 * apps, and exposes this object to page scripts as "android". Scripts call startTitle,
 * startCallPhone and startLoginOut, and UI changes are posted to the main thread. startCallPhone
 * and onRequestPermissionsResult share PhoneNumber and are linked by request code 39, so the
 * number outlives the asynchronous permission prompt.
 */
package com.nordevik.views;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nordevik.interfaces.IContainerView;
import com.nordevik.tools.HYGameClickTool;
import com.nordevik.tools.HYGameRes;
import com.nordevik.utils.HYGameConstants;
import com.nordevik.utils.HYGameUtils;
import com.nordevik.views.activitys.ContainerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class HYGameFindPwdView  implements IContainerView {

    /**
     * Last number received from startCallPhone; read when the permission is already held and later
     * in onRequestPermissionsResult after a grant.
     */
    private String PhoneNumber;
    private ContainerActivity activity;
    private TextView nordevik_find_pwd_title;
    private Button nordevik_find_pwd_close;
    private Button nordevik_find_pwd_bt_back;
    private WebView nordevik_find_pwd_webView;
    //动态权限的申请
    private String[] permissions = new String[]{
            Manifest.permission.CALL_PHONE
    };
    
    /**
     * Builds the whole screen; the layout must be set before any findViewById, and the back button
     * starts invisible until a page with history finishes loading.
     */
    public HYGameFindPwdView(final ContainerActivity activity, Bundle savedInstanceState) {
        this.activity = activity;
        activity.setContentView(getIdentifier("nordevik_find_pwd_view", "layout"));
        nordevik_find_pwd_title = activity.findViewById(getIdentifier("nordevik_find_pwd_title", "id"));
        nordevik_find_pwd_close = activity.findViewById(getIdentifier("nordevik_find_pwd_close", "id"));
        HYGameClickTool.bind(nordevik_find_pwd_close, new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        },false);

        nordevik_find_pwd_bt_back=activity.findViewById(getIdentifier("nordevik_find_pwd_bt_back", "id"));
        HYGameClickTool.bind(nordevik_find_pwd_bt_back, new Runnable() {
            @Override
            public void run() {
                // Steps back only when the WebView has history; otherwise a tap does nothing.
                if (nordevik_find_pwd_webView.canGoBack()) {
                    nordevik_find_pwd_webView.goBack();//返回上个页面
                }
            }
        },false);
        nordevik_find_pwd_bt_back.setVisibility(View.INVISIBLE);
        nordevik_find_pwd_webView=activity.findViewById(getIdentifier("nordevik_find_pwd_webview", "id"));
        nordevik_find_pwd_webView.getSettings().setJavaScriptEnabled(true);
        nordevik_find_pwd_webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//支持通过javascript打开窗口
        nordevik_find_pwd_webView.getSettings().setSupportMultipleWindows(true);
        nordevik_find_pwd_webView.setWebViewClient(new WebViewClient());
        nordevik_find_pwd_webView.setWebChromeClient(new WebChromeClient());
        // The page address is the configured server base followed by center/forgetpassword.
        nordevik_find_pwd_webView.loadUrl(HYGameConstants.SERVER_URL_USE+"center/forgetpassword");
        // This client replaces the plain one set above and is the one that decides how link clicks
        // are handled.
        nordevik_find_pwd_webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("kxd", "setWebViewClient onPageFinished");
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("kxd", "setWebViewClient shouldOverrideUrlLoading == url : " + url);
                if (url.startsWith("mqqwpa:")||url.startsWith("mqq:")||url.startsWith("mqqapi:")) {
                    if(checkAppInstalled(activity,"mqq://")){
                        Log.d("kxd","QQ installed");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        activity.startActivity(intent);
                        return true;
                    }else{
                        Log.d("kxd","QQ not installed");
                        HYGameUtils.showToastAtSDK(activity, "请先安装QQ客户端!", 2, HYGameToast.BOTTOM);
                    }
                }
                // tel: links open the dialer with the number filled in instead of calling
                // directly, so this path needs no CALL_PHONE permission.
                if (url.startsWith("tel:")){
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(url));
                    activity.startActivity(intent);
                    return true;
                }
                // Every other URL gets the default WebViewClient behaviour, which returns false
                // and lets the WebView load it itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Likewise replaces the earlier plain chrome client; the confirm and alert hooks log and
        // defer to the defaults, while the custom-view hooks only log.
        nordevik_find_pwd_webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                Log.i("kxd", "setWebChromeClient onJsConfirm");
                return super.onJsConfirm(view, url, message, result);
            }
            @Override
            public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
                Log.i("kxd", "setWebChromeClient onShowCustomView");
            }
            @Override
            public void onHideCustomView() {
                Log.i("kxd", "setWebChromeClient onHideCustomView");
            }
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.i("kxd", "setWebChromeClient onJsAlert");
                return super.onJsAlert(null, url, message, result);
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 percent the back button is shown only when there is history, e.g. after
                // following one link from the first page; on the first page it stays invisible.
                if (newProgress == 100) {
                    if (nordevik_find_pwd_webView.canGoBack()) {
                        nordevik_find_pwd_bt_back.setVisibility(View.VISIBLE);
                    }
                    else
                        nordevik_find_pwd_bt_back.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Final settings; where they repeat earlier calls the later value stands, so multiple
        // windows end up turned off.
        WebSettings webSetting = nordevik_find_pwd_webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过javascript打开窗口
        webSetting.setAllowFileAccess(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);//将图片调整到适合webView的大小
        webSetting.setSupportMultipleWindows(false);        // 多窗口
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // Cache, database and geolocation data go into private app directories that getDir creates
        // when missing.
        webSetting.setAppCachePath(this.activity.getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(this.activity.getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(this.activity.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Exposes the @JavascriptInterface methods of this object to page scripts under the name
        // android, e.g. android.startTitle(json).
        nordevik_find_pwd_webView.addJavascriptInterface(this,"android");
    }

    /**
     * Called by the page with JSON such as {"title":"Reset"}. Bridge calls arrive off the main
     * thread, so the TextView is updated through runOnUiThread. A missing title key throws
     * JSONException, which is printed and leaves the old title in place.
     */
    @JavascriptInterface
    public void startTitle(final String json){
        Log.d("kxd","title = "+json);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject=new JSONObject(json);
                    nordevik_find_pwd_title.setText(jsonObject.getString("title"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Shows a confirm dialog for the number in the JSON phone field; optString yields an empty
     * string when the key is absent. Confirming requests CALL_PHONE with code 39 and leaves the
     * call to onRequestPermissionsResult, or calls at once if already granted, e.g.
     * {"phone":"12345"} calls tel:12345. Malformed JSON skips the dialog, but the system bars are
     * hidden either way.
     */
    @JavascriptInterface
    public void startCallPhone(final String json){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                org.json.JSONObject obj = null;
                Log.d("kxd","startCallPhone = " +json);
                try {
                    obj = new org.json.JSONObject(json);
                    PhoneNumber=obj.optString("phone");
                    AlertDialog alertDialog = new AlertDialog.Builder(activity)
                            .setMessage("即将拨打客服电话:" + obj.optString("phone"))
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    if(ContextCompat.checkSelfPermission(activity, permissions[0])!= PackageManager.PERMISSION_GRANTED){
                                        ActivityCompat.requestPermissions(activity, permissions , 39);
                                        Log.d("kxd", "nordevik 1");
                                    }else{
                                        Log.d("kxd", "nordevik 2");
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_CALL);
                                        intent.setData(Uri.parse("tel:" + PhoneNumber));
                                        activity.startActivity(intent);
                                    }
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            })
                            .create();
                    // The flag is set before show, so the dialog window does not take key input
                    // focus; touches still reach its buttons.
                    alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    alertDialog.show();
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
                hideBottomUIMenu();
            }
        });
    }

    /**
     * Lets the page close the screen; the JSON is only logged.
     */
    @JavascriptInterface
    public void startLoginOut(final String json){
        Log.d("kxd","startLoginOut = "+json);
        activity.finish();
    }

    /**
     * Hides the navigation and status bars in immersive mode, where they stay hidden until the
     * user swipes from a screen edge, and makes the navigation bar translucent.
     */
    protected void hideBottomUIMenu() {
        // 隐藏虚拟按键，并且全屏
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(uiOptions);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    /**
     * Reports whether any activity can handle ACTION_VIEW for the given URI string; the link
     * handler uses it as an installed-app check.
     */
    private boolean checkAppInstalled(Context context, String appurl){
        Uri uri = Uri.parse(appurl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName comp = intent.resolveActivity(context.getPackageManager());
        if (comp != null){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and returns false; every other key returns true.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            activity.finish();
            return false;
        }
        return true;
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Returns true without other work.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onDestory() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public int getIdentifier(String name, String type) {
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    /**
     * Only request code 39, issued from the call dialog, is handled. Every entry in grantResults
     * must be PERMISSION_GRANTED. The first denial stops the loop and shows the permission warning
     * toast instead of calling. On success the call uses the PhoneNumber saved when the dialog was
     * shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e("kxd","nordevik requestCode = " + requestCode);
        if (requestCode == 39) {
            boolean _result = true;
            for (int grant : grantResults) {
                Log.d("kxd", "nordevik grant = " + grantResults);
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    _result = false;
                    break;
                }
            }
            if (_result) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + PhoneNumber));
                activity.startActivity(intent);
            }
            else
                HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity,"nordevik_warning_permission_call_phone"),3,HYGameToast.BOTTOM);
        }
    }
}
