/*
 * Receives WeChat OpenSDK results: onCreate reads the app id from manifest meta-data, builds an
 * IWXAPI and passes the launching intent to handleIntent, which calls back onReq or onResp. onResp
 * turns the result code into a call on the shared login callback held by HYGameSettings: success
 * with the authorization code, or failure with a message or code. It then closes the activity.
 */
package com.belvano.az.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.nordevik.tools.HYGameAppInfo;
import com.nordevik.utils.HYGameSettings;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录回调目标Activity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;

    private static final String TAG = "wechat";
    public static String openid;
    public static String unionId;
    public static String nickname;
    public static String accessToken;
    public static String headImgUrl;

    /**
     * Static, so it is overwritten with the meta-data value on every onCreate and stays visible to
     * other classes afterwards.
     */
    public static String WX_APP_ID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "WXEntryActivity   onCreate");

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        WX_APP_ID = HYGameAppInfo.getMetaData(this, "GGOD_WX_APPID");
        // The true argument turns on the SDK's app signature check.
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);

        // handleIntent parses the intent and calls onReq or onResp on this object before onCreate
        // returns.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d(TAG, "onReq: " + baseReq.openId + ", " + baseReq.transaction);
    }

    @Override
    public void onResp(BaseResp baseResp) {

        Log.d(TAG, "onResp: "+baseResp.errStr);
        Log.d(TAG, "onResp: 错误码"+baseResp.errCode);
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:

                // Only success carries an authorization code; the cast assumes the response came
                // from a SendAuth login request.
                String tempCode = ((SendAuth.Resp)baseResp).code;
                Log.d(TAG, "fhws code: "+tempCode);
                HYGameSettings.instance().wxLoginCallBack.onLoginSuccess(tempCode);
                // Each branch calls finish so the activity does not stay open after the result is
                // delivered.
                finish();

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, "用户取消授权登录", Toast.LENGTH_SHORT).show();
                HYGameSettings.instance().wxLoginCallBack.onLoginFail("用户取消授权登录");
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(this, "用户拒绝授权登录", Toast.LENGTH_SHORT).show();
                HYGameSettings.instance().wxLoginCallBack.onLoginFail("用户拒绝授权登录");
                finish();
                break;
            default:
                // Codes without a case reach the callback as their number in text form, not as a
                // readable message.
                HYGameSettings.instance().wxLoginCallBack.onLoginFail(""+baseResp.errCode);
                finish();
                break;
        }
    }
}
