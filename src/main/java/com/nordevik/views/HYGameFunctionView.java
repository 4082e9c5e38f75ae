/*
 * Hosts the payment web page for one order inside ContainerActivity, or hands that page to
 * QcpTransMsgSDK instead. The constructor reads the order id and wires the close button, a
 * WebViewClient that sends payment-app schemes to outside apps, a logging WebChromeClient and a
 * JavaScript bridge named "android". It then loads the store URL or calls doYunPay. The close
 * button, the back key and the page's closeWebView call all end in checkOrderSuccess. That method
 * asks HYGamePayCtrl about the order, shows its message on the game activity, destroys the WebView
 * and finishes the activity.
 */
package com.nordevik.views;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.nordevik.ctrls.HYGamePayCtrl;
import com.nordevik.interfaces.HYGameCommonResult;
import com.nordevik.interfaces.IContainerView;
import com.nordevik.tools.HYGameAppInfo;
import com.nordevik.tools.HYGameClickTool;
import com.nordevik.tools.HYGameRes;
import com.nordevik.utils.HYGameConstants;
import com.nordevik.utils.HYGameSettings;
import com.nordevik.utils.HYGameUtils;
import com.nordevik.views.activitys.ContainerActivity;
import com.alvarel.cloudphonetransmsg.QcpTransMsgSDK;

import java.util.Timer;
import java.util.TimerTask;

public class HYGameFunctionView implements IContainerView{

    /**
     * Static, so it holds the activity from the most recent construction; every callback here,
     * including the JavaScript bridge, uses that one reference.
     */
    private static ContainerActivity activity;
    private String hyOrderId;
    private Button nordevik_function_bt_close;
    private WebView nordevik_function_webView;

    /**
     * Reads HYGame_Order_Id from the bundle; that id goes into the page URL and into every order
     * check.
     */
    @SuppressLint("JavascriptInterface")
    public HYGameFunctionView(final ContainerActivity activity ,final Bundle bundle){
        HYGameFunctionView.activity = activity;
        HYGameFunctionView.activity.setContentView(getIdentifier("nordevik_function_view","layout"));
        hyOrderId = bundle.getString("HYGame_Order_Id");
        nordevik_function_bt_close = activity.findViewById(getIdentifier("nordevik_function_bt_close","id"));
        // Closing runs the order check first; the activity is finished only from that check's
        // callbacks.
        HYGameClickTool.bind(nordevik_function_bt_close, new Runnable() {
            @Override
            public void run() {
                checkOrderSuccess(hyOrderId);
            }
        },true);
        nordevik_function_webView = activity.findViewById(getIdentifier("nordevik_function_webview","id"));
        nordevik_function_webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("kxd", "setWebViewClient onPageFinished");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                Log.i("kxd", "setWebViewClient shouldOverrideUrlLoading == url : " + url);
                // For alipay-prefixed URLs, if the checked package is absent, a dialog offers to
                // open its download page in a browser. Otherwise the URL goes to whatever app
                // handles ACTION_VIEW for it.
                if(url.startsWith("alipay")){
                    // 支付宝
                    if(!HYGameUtils.checkAppInstalledByBundleId(activity,"com.eg.android.AlipayGphone")){
                        Log.d("kxd","alipay not installed");
                        // 未安装支付宝client
                        new AlertDialog.Builder(activity).setMessage(HYGameRes.instance().getString(activity,"nordevik_install_alipay"))
                                .setPositiveButton(HYGameRes.instance().getString(activity,"nordevik_install_now"),new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                    }
                                }).setNegativeButton(HYGameRes.instance().getString(activity,"nordevik_str_cancel"), null).show();
                    }else{
                        Log.d("kxd","alipay installed");
                        // 已经安装 直接运行
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        activity.startActivity(intent);
                    }
                    return true;
                }
                // weixin URLs get the same install check, with the installed branch written first.
                if(url.startsWith("weixin")){
                    // 微信
                    if(HYGameUtils.checkAppInstalledByBundleId(activity,"com.tencent.mm")){
                        Log.d("kxd","weixin installed");
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        activity.startActivity(intent);
                        return true;
                    }else{
                        Log.d("kxd","weixin not installed");
                        // 未安装微信client
                        new AlertDialog.Builder(activity).setMessage(HYGameRes.instance().getString(activity,"nordevik_install_weixin"))
                                .setPositiveButton(HYGameRes.instance().getString(activity,"nordevik_install_now"),new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri weixinUrl = Uri.parse("https://weixin.qq.com");
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, weixinUrl));
                                    }
                                }).setNegativeButton(HYGameRes.instance().getString(activity,"nordevik_str_cancel"), null).show();
                        return true;
                    }
                }
                try {
                    if(url.startsWith("upwrp://")){
                        // 银联
                        Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                        activity.startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // The chrome client only logs. Confirm and alert fall back to default behaviour, and
        // custom views are not shown.
        nordevik_function_webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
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
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                Log.i("kxd", "setWebChromeClient onJsAlert");
                return super.onJsAlert(null, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        WebSettings webSetting = nordevik_function_webView.getSettings();
        //设置js权限
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);// 设置允许访问文件数据
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(activity.getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(activity.getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(activity.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // The bridge exposes this object's @JavascriptInterface methods to page script as
        // window.android, which depends on JavaScript being enabled above.
        nordevik_function_webView.addJavascriptInterface(this,"android");
        // For example, order id A17 yields SERVER_URL_USE + "store/index?orderId=A17"; the id is
        // appended as is, without encoding.
        String url = HYGameConstants.SERVER_URL_USE+"store/index" +
                "?orderId="  + hyOrderId;
        Log.d("kxd", "url = " + url);
        // When the app's yun pay flag is set, the page is not loaded here. doYunPay sends the URL
        // out and loads it locally only if the SDK fails to initialise.
        if(HYGameAppInfo.getYunPayFlag(activity)){
            // 云手机支付
            Log.d("kxd", "HYGameAppInfo.getYunPayFlag(activity) == true");
            doYunPay(url);
        }else{
            Log.d("kxd", "HYGameAppInfo.getYunPayFlag(activity) == false");
            nordevik_function_webView.loadUrl(url);
        }
    }

    /**
     * Called from page script on a WebView background thread, not the UI thread. It runs the same
     * order check as the close button, and that check's callbacks move back to the UI thread.
     */
    @JavascriptInterface
    public void closeWebView(final String data) {
        Log.d("kxd", "nordevik js closeWebView = " + data);
        checkOrderSuccess(hyOrderId);
    }

    /**
     * Only logs the result string; finishing is left to closeWebView, the close button or the back
     * key.
     */
    @JavascriptInterface
    public void payResult(String data) {
        Log.d("kxd", "nordevik js payResult = " + data);
    }

    /**
     * When init succeeds, the URL is sent as a message and a toast confirms it. The activity
     * finishes about 2000 ms later from the timer thread, and the timer is then cancelled so its
     * thread ends.
     */
    private void doYunPay(String url) {
        boolean status = QcpTransMsgSDK.getInstance().init(activity);
        if(!status){
            Log.d("kxd","QcpTransMsgSDK init fail");
            nordevik_function_webView.loadUrl(url);
            return;
        }
        QcpTransMsgSDK.getInstance().sendMsg(url);
        Toast.makeText(activity,"msg send",Toast.LENGTH_LONG).show();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.finish();
                timer.cancel();
            }
        },2*1000);
    }

    /**
     * An app counts as present when some activity resolves an ACTION_VIEW intent for the given
     * URL. A scheme with no registered handler gives null and so false.
     */
    public static boolean checkAppInstalledByScheme(Context context,String appurl){
        // 通过查询该Url的Intent的ResolveInfo对是否存在即可确定对应app是否存在，通过该特性可以处理通过intent跳转第三方APP功能
        Uri uri = Uri.parse(appurl);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName comp = intent.resolveActivity(context.getPackageManager());
        return comp != null ;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs the order check and returns false; every other key returns true.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            checkOrderSuccess(hyOrderId);
            return false;
        }
        return true;
    }

    /**
     * Both outcomes are handled alike: the message is shown as a toast on the game activity, and
     * the WebView is stopped, detached from its chrome client, destroyed and nulled before the
     * activity finishes. The null check keeps a second check, for example close and then back,
     * from touching a destroyed WebView.
     */
    private void checkOrderSuccess(String orderid) {
        HYGamePayCtrl.instance().checkOrderSuccess(activity,orderid, new HYGameCommonResult() {
            @Override
            public void onSuccess(String info) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HYGameUtils.showToast(HYGameSettings.instance().gameActivity,info, HYGameAppToast.BOTTOM);
                        Log.d("kxd","before finish ------ ");
                        if (nordevik_function_webView != null) {
                            nordevik_function_webView.stopLoading();
                            nordevik_function_webView.setWebChromeClient(null);
                            nordevik_function_webView.setWebChromeClient(null);
                            nordevik_function_webView.destroy();
                            nordevik_function_webView = null;
                        }
                        activity.finish();
                    }
                });
            }
            @Override
            public void onFailed(String info) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HYGameUtils.showToast(HYGameSettings.instance().gameActivity,info, HYGameAppToast.BOTTOM);
                        Log.d("kxd","before finish ------ ");
                        if (nordevik_function_webView != null) {
                            nordevik_function_webView.stopLoading();
                            nordevik_function_webView.setWebChromeClient(null);
                            nordevik_function_webView.setWebChromeClient(null);
                            nordevik_function_webView.destroy();
                            nordevik_function_webView = null;
                        }
                        activity.finish();
                    }
                });
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    /**
     * Releases the message SDK when the container is destroyed, whichever branch the constructor
     * took.
     */
    @Override
    public void onDestory() {
        QcpTransMsgSDK.getInstance().release(activity);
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
}
