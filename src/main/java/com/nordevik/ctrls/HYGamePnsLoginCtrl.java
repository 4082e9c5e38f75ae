/*
 * Runs the carrier one-tap phone login through PhoneNumberAuthHelper. initPnsSDK creates the
 * helper, runs an environment check and records in HYGameSettings.isSupportPnsLogin whether the
 * flow can be used. showPnsLogin then either builds the landscape or portrait authorization page
 * and requests a token, or opens ContainerActivity on the phone-number screen. A token from the
 * page is sent to the server by verifyToken, and the returned account goes to
 * HYGameLoginCtrl.dealLoginResult; a token failure falls back to phone login. Custom buttons on
 * the page switch to account login or to quick login, and quick login is gated on privacyAgreed,
 * which the click listeners keep in step with the page checkbox.
 */
package com.nordevik.ctrls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordevik.interfaces.HYGameCb;
import com.nordevik.interfaces.HYGameCommonResult;
import com.nordevik.interfaces.HYGameUserCb;
import com.nordevik.interfaces.HYGameWebResult;
import com.nordevik.tools.HYGameAppInfo;
import com.nordevik.tools.HYGameClickTool;
import com.nordevik.tools.HYGameRes;
import com.nordevik.tools.HYGameWebApi;
import com.nordevik.utils.HYGameImp;
import com.nordevik.utils.HYGameSettings;
import com.nordevik.utils.HYGameUtils;
import com.nordevik.views.HYGameAppToast;
import com.nordevik.views.HYGameToast;
import com.nordevik.views.activitys.ContainerActivity;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single shared instance is created lazily by instance() and kept in the static model field.
 * activity, authHelper and privacyAgreed are shared by every listener and page delegate below, so
 * each of them sees the values from the latest initPnsSDK or showPnsLogin call.
 */
public class HYGamePnsLoginCtrl {

    public static HYGamePnsLoginCtrl model;
    /**
     * Reloaded from HYGameSettings.gameActivity at the start of initPnsSDK and of showPnsLogin. It
     * is the context for resource lookups, page layout and starting ContainerActivity.
     */
    public Activity activity;
    /**
     * Assigned only in initPnsSDK. Every method below except the fallback branch of showPnsLogin
     * uses it without a null check, so initPnsSDK must run first.
     */
    private PhoneNumberAuthHelper authHelper;
    /**
     * Lazy accessor: the first call creates the instance and later calls return the same object.
     */
    public static HYGamePnsLoginCtrl instance() {
        if (model == null) {
            model = new HYGamePnsLoginCtrl();
        }

        return model;
    }

    /**
     * Reset to false on each showPnsLogin call, set from the checkbox state carried by UI click
     * code 700003, and read by quickLoginClick before it allows quick login.
     */
    private boolean privacyAgreed;
    /**
     * Holds the activity's requested orientation as it was just before a page builder overrides it
     * on API level 26.
     */
    private int mOldScreenOrientation;
    /**
     * Screen size in dp as the auth page will see it, filled by updateScreenSize. Width and height
     * are swapped from the phone's own dimensions when the page is landscape.
     */
    public int mScreenWidthDp;
    public int mScreenHeightDp;

    /**
     * Whichever token callback fires sets isSupportPnsLogin before calling complete.complete(), so
     * the caller can read that flag inside complete. The SDK key comes from
     * HYGameAppInfo.getPnsLoginKey for the current game activity.
     */
    public void initPnsSDK(final HYGameCb complete) {
        activity = HYGameSettings.instance().gameActivity;
        final String sk = HYGameAppInfo.getPnsLoginKey(activity);
        // This listener receives the environment check result. getLoginToken later replaces it
        // with mAlilistener for the real login request.
        authHelper = PhoneNumberAuthHelper.getInstance(activity, new TokenResultListener() {
            @Override
            public void onTokenSuccess(String _s) {
                Log.i("kxd", "onTokenSuccess：" + _s);
                TokenRet ret = TokenRet.fromJson(_s);
                // Any success callback marks the flow as supported, whatever its code; only the
                // code checked next also starts the pre-fetch.
                HYGameSettings.instance().isSupportPnsLogin = true;
                // The pre-fetch uses a 2000 ms timeout. Its own result can overwrite
                // isSupportPnsLogin again after complete has already run.
                if ("600024".equals(ret.getCode())) {
                    //获取环境检查结果成功后，再进行加速
                    accelerateLoginPage(2 * 1000);
                }

                // Called on every success code, not only 600024, so the caller always gets exactly
                // one completion from the check.
                complete.complete();
            }

            @Override
            public void onTokenFailed(String _s) {
                Log.i("kxd", "onTokenFailed：" + _s);
                TokenRet ret = TokenRet.fromJson(_s);
                // Shows the SDK's own message to the user and disables the flow, so the next
                // showPnsLogin goes straight to the phone-number screen.
                HYGameUtils.showToast(activity, ret.getMsg(), HYGameAppToast.BOTTOM);
                HYGameSettings.instance().isSupportPnsLogin = false;
                complete.complete();
            }
        });
        // The key is set before checkEnvAvailable so that the check runs under this app's
        // credentials. expandAuthPageCheckedScope is applied before any page is shown.
        authHelper.getReporter().setLoggerEnable(true);
        authHelper.setAuthSDKInfo(sk);
        authHelper.expandAuthPageCheckedScope(true);
        authHelper.checkEnvAvailable(2);
    }

    // 预取号，加速授权页拉起
    private void accelerateLoginPage(int timeOut) {
        // The result only updates isSupportPnsLogin. A failure here turns the flag false even
        // though the environment check succeeded, which sends the next showPnsLogin to the
        // phone-number screen instead of the auth page.
        authHelper.accelerateLoginPage(timeOut, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String _s) {
                //加速成功
                Log.e("kxd", "预取号成功: " + _s);
                HYGameSettings.instance().isSupportPnsLogin = true;
            }

            @Override
            public void onTokenFailed(String _s, String _s1) {
                //加速失败
                Log.e("kxd", "预取号失败：, " + _s1);
                HYGameSettings.instance().isSupportPnsLogin = false;
            }
        });
    }

    // 拉起阿里云登录结果回调
    private TokenResultListener mAlilistener = new TokenResultListener() {

        @Override
        public void onTokenFailed(String ret) {
            // Any token failure ends the one-tap attempt: the loading indicator is hidden and the
            // user is moved to phone login.
            Log.e("kxd", "获取token失败：" + ret);
            authHelper.hideLoginLoading();
            // Parsing is wrapped so that a malformed result is only printed; the fallback below
            // still runs in every case.
            try {
                TokenRet tokenRet = TokenRet.fromJson(ret);
                if ("700000".equals(tokenRet.getCode())) {

                }
            }catch (Exception e) {
                e.printStackTrace();
            }

            // 获取token失败，切换到手机号登录
            gotoPhoneLogin();
        }

        @Override
        public void onTokenSuccess(String ret) {

            // This callback can fire more than once per attempt: first with 600001 when the page
            // opens, then with 600000 carrying the token. Only the second one leads to
            // verifyToken. The page's loading state stays up until verifyToken's server response
            // hides it.
            try {
                TokenRet tokenRet = TokenRet.fromJson(ret);
                if ("600001".equals(tokenRet.getCode())) {
                    //唤起授权页成功
                    Log.i("kxd", "唤起授权页成功：" + ret);
                }
                if ("600000".equals(tokenRet.getCode())) {
                    //获取token成功
                    Log.i("kxd", "获取token成功");
                    // 获取pns token 数据后，调用接口去验证手机号，拿回资料。

                    verifyToken(tokenRet.getToken());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Click listener for the landscape page; the portrait page installs an equivalent anonymous
     * listener. Code 700003 carries a JSON body whose isChecked value becomes privacyAgreed;
     * org.json's optBoolean yields false if the key is absent.
     */
    private AuthUIControlClickListener AliUIControlClickListener = new AuthUIControlClickListener() {
        @Override
        public void onClick(String code, Context context, String jsonString) {
            Log.d("kxd", "UIClickListener, code = " + code + ", jsonStr = " + jsonString);
            if (code.equals("700003")) {
                try {
                    JSONObject json = new JSONObject(jsonString);
                    privacyAgreed = json.optBoolean("isChecked");
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            } else if (code.equals("700004")) {
            }
        }
    };

    /**
     * Entry point for showing the login. With one-tap supported, it builds the page for the
     * current orientation and then requests a token. Otherwise it opens ContainerActivity on the
     * phone-number screen.
     */
    public void showPnsLogin() {
        activity = HYGameSettings.instance().gameActivity;
        Log.d("kxd", "HYGameSettings.instance().isSupportPnsLogin = " + HYGameSettings.instance().isSupportPnsLogin);
        // Cleared on every show so agreement from an earlier page is not carried over. It only
        // becomes true again after a checkbox event on this page.
        privacyAgreed = false;
        if (HYGameSettings.instance().isSupportPnsLogin) {
            // The page layout and its dialog size follow the orientation that
            // HYGameAppInfo.isLandscape reports for the activity.
            if (HYGameAppInfo.isLandscape(activity)) {
                setLandscapePnsLoginView();
            } else {
                setPortraitPnsLoginView();
            }
            // Called after the page config is installed, because getLoginToken opens the page with
            // whatever config is set at that moment. The timeout is 2000 ms.
            getLoginToken(2000);
        } else {
            // authHelper is null if initPnsSDK never ran. When it exists, its listener is cleared
            // so a stale token callback cannot trigger verifyToken or a second fallback.
            if(authHelper != null) {
                authHelper.setAuthListener(null);
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // FUNCTION_CODE selects the ContainerActivity screen: 4 is phone login here and in
            // gotoPhoneLogin, and 1 is account login in accountLoginBtClick.
            bundle.putInt("FUNCTION_CODE", 4); //电话号码登录
            intent.putExtras(bundle);
            intent.setClass(activity, ContainerActivity.class);
            activity.startActivity(intent);
            // A transition of 0, 0 switches to the new screen with no enter or exit animation.
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * The steps run in a fixed order. First the click listener is set and earlier custom views are
     * cleared. Then the orientation is chosen and screen size computed, the logo, login-type and
     * slogan views are added, and finally the AuthUIConfig is applied.
     */
    private void setLandscapePnsLoginView() {
        authHelper.setUIClickListener(AliUIControlClickListener);
        // 先移除自定义试图
        authHelper.removeAuthRegisterXmlConfig();
        // Both remove calls drop the custom views added by earlier showPnsLogin calls, so the add
        // calls below build the page from an empty set.
        authHelper.removeAuthRegisterViewConfig();

        // On API level 26 only, the activity itself is forced to sensor landscape and the page is
        // given SCREEN_ORIENTATION_BEHIND, so the page follows the activity. On every other level
        // the page requests SENSOR_LANDSCAPE itself.
        int curOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            mOldScreenOrientation = activity.getRequestedOrientation();
            activity.setRequestedOrientation(curOrientation);
            curOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }

        // Must run after the API 26 override, because for BEHIND it reads the activity's requested
        // orientation, which is now SENSOR_LANDSCAPE.
        updateScreenSize(curOrientation);

        //添加logo
        authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(HYGameRes.instance().getLayoutId(activity, "nordevik_yyslogin_logo"), new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View _view) {
                        // The logo view is looked up inside the inflated layout by a resource name
                        // resolved at runtime. The landscape bitmap replaces the layout's image
                        // only when HYGameUtils has one. Both margins are then zeroed.
                        ImageView imageView = (ImageView) findViewById(HYGameRes.instance().getId(activity,"nordevik_yyslogin_bt_logo"));
                        if (HYGameUtils.getLandscapeLogoBitmap() != null) {
                            imageView.setImageBitmap(HYGameUtils.getLandscapeLogoBitmap());
                        }
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                        layoutParams.topMargin = 0;
                        layoutParams.leftMargin = 0;
                    }
                }).build());

        // registerType 0 adds a row with both an account-login button and a quick-login button.
        // Any other value adds only an account-login text link, so quick login is unreachable from
        // the page.
        if (HYGameSettings.instance().registerType == 0) {
            //添加账号登录
            authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                    .setLayout(HYGameRes.instance().getLayoutId(activity, "nordevik_yyslogin_logintype_all"), new AbstractPnsViewDelegate() {
                        @Override
                        public void onViewCreated(View _view) {
                           // Both buttons go through HYGameClickTool.bind. Account login leaves
                           // the page, while quick login first checks privacyAgreed.
                           Button zhbt = (Button) findViewById(HYGameRes.instance().getId(activity,"nordevik_yyslogin_account_login"));
                            HYGameClickTool.bind(zhbt, new Runnable() {
                                    @Override
                                    public void run() {
                                        accountLoginBtClick();
                                    }
                                });

                            //添加1键登录
                            Button kjzhbt = (Button) findViewById(HYGameRes.instance().getId(activity,"nordevik_yyslogin_quicklogin"));
                            HYGameClickTool.bind(kjzhbt, new Runnable() {
                                @Override
                                public void run() {
                                    quickLoginClick();
                                }
                            });
                        }
                    }).build());
        } else {
            authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                    .setLayout(HYGameRes.instance().getLayoutId(activity, "nordevik_yyslogin_logintype_account"), new AbstractPnsViewDelegate() {
                        @Override
                        public void onViewCreated(View _view) {
                            // This text link leads to the same account-login switch as the button
                            // in the other branch.
                            TextView tvlogin = (TextView) findViewById(HYGameRes.instance().getId(activity,"nordevik_yyslogin_logintype_account_tv_account_login"));
                            HYGameClickTool.bind(tvlogin, new Runnable() {
                                @Override
                                public void run() {
                                    accountLoginBtClick();
                                }
                            });
                        }
                    }).build());
        }

        // Only CMCC and CUCC are matched. Every other carrier name gets the ctcc string. The
        // carrier prefix is always followed by the same tip1 text.
        String carrierName = authHelper.getCurrentCarrierName();
        String titleSlogan = "";
        if(carrierName.equals("CMCC")){//中国移动
            titleSlogan = HYGameRes.instance().getString(activity,"nordevik_str_yys_cmcc")
                    + HYGameRes.instance().getString(activity,"nordevik_str_yys_tip1");
        }else if(carrierName.equals("CUCC")){
            titleSlogan = HYGameRes.instance().getString(activity,"nordevik_str_yys_cucc")
                    + HYGameRes.instance().getString(activity,"nordevik_str_yys_tip1");
        }else{
            titleSlogan = HYGameRes.instance().getString(activity,"nordevik_str_yys_ctcc") // ctcc中国电信
                    + HYGameRes.instance().getString(activity,"nordevik_str_yys_tip1");
        }
        // Copied to a final local so that the anonymous delegate below can capture it when the
        // view is created.
        final String carrierTitle = titleSlogan;

        authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(HYGameRes.instance().getLayoutId(activity, "nordevik_yyslogin_slogan"), new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View _view) {
                        // The slogan's top margin is 88 dp on the landscape page and 120 dp on the
                        // portrait page, placing it against each dialog's own height.
                        TextView tv = (TextView) findViewById(HYGameRes.instance().getId(activity,"nordevik_yyslogin_tv_slogan"));
                        ((RelativeLayout.LayoutParams)tv.getLayoutParams()).topMargin = HYGameUtils.Dp2Px(activity, 88);
                        tv.setText(carrierTitle);
                    }
                }).build());

        // The SDK's built-in logo, slogan and switch-account entry are hidden because the custom
        // views above supply them. The dialog is 434 by 280 dp. Number, button and privacy text
        // share an X offset of 67, stacked at Y offsets 0, 74 and 133. The privacy line joins the
        // two app links with an empty string and the text "和", and puts the carrier's own
        // agreement at index 2.
        AuthUIConfig.Builder builder = new AuthUIConfig.Builder();

        // 授权页界面设置
        authHelper.setAuthUIConfig(builder.setNavHidden(true)//设置导航栏是否隐藏
                        .setCheckboxHidden(false)
                        .setLogoHidden(true)//logo图片
                        .setSloganHidden(true)
                        .setSloganTextSizeDp(12)
                        .setSwitchAccHidden(true)//切换其他登录方式
                        .setNumberFieldOffsetX(67)//号码栏的偏移X值
                        .setNumberLayoutGravity(Gravity.CENTER).setNumberSizeDp(28)//手机号尺寸和字体尺寸
                        .setNumFieldOffsetY(0)
                        .setPageBackgroundPath("nordevik_bg_white_corner_all") //通过图片资源名称自定义授权页背景图
                        .setLogBtnText(HYGameRes.instance().getString(activity,"nordevik_str_yyslogin_yjdl")) //登录按钮文字
                        .setLogBtnWidth(240)//一键登录按钮的宽度
                        .setLogBtnHeight(40)
                        .setLogBtnOffsetY(74)
                        .setLogBtnOffsetX(67)//登录按钮在X轴偏移量
                        .setLogBtnLayoutGravity(Gravity.CENTER).setLogBtnBackgroundPath("nordevik_pns_login")//自定义登录按钮背景图片
                        .setLogBtnTextColor(HYGameRes.getColor(activity,"nordevik_white"))
                        .setAppPrivacyOne("《用户协议》", HYGameImp.instance().getUserAgentUrl())//用户协议
                        .setAppPrivacyTwo("《隐私政策》\n", HYGameImp.instance().getPrivacyUrl())//隐私政策
                        .setPrivacyConectTexts(new String[]{"", "和"})
                        .setPrivacyOperatorIndex(2)
                        .setAppPrivacyColor(HYGameRes.getColor(activity,"nordevik_gray1")
                                ,HYGameRes.getColor(activity,"nordevik_text2"))
                        .setUncheckedImgDrawable(activity.getResources().getDrawable(HYGameRes.instance().getDrawableId(activity, "nordevik_bt_not_agree")))
                        .setCheckedImgDrawable(activity.getResources().getDrawable(HYGameRes.instance().getDrawableId(activity, "nordevik_bt_agree")))
                        .setPrivacyOffsetX(67)
                        .setPrivacyOffsetY(133)
                        .setPrivacyTextSizeDp(12)
                        //横向
                        .setDialogWidth(434)
                        .setDialogHeight(280)
                        .setDialogBottom(false)
                        .setAuthPageActIn("in_activity", "out_activity")//用于设置自定义协议页面的进入动画资源和退出动画资源
                        .setAuthPageActOut("in_activity", "out_activity")
                        .setVendorPrivacyPrefix("《")
                        .setVendorPrivacySuffix("》")
                        .setProtocolGravity(Gravity.LEFT)
                        .setScreenOrientation(curOrientation)
                        .create()
        );
    }

    /**
     * Builds the portrait page in the same order as the landscape one. It differs only in its
     * listener, orientation, logo bitmap, slogan margin and page geometry.
     */
    private void setPortraitPnsLoginView() {
        // Same checkbox handling as AliUIControlClickListener: code 700003 sets privacyAgreed from
        // isChecked, and other codes are ignored.
        authHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonStr) {
                Log.d("kxd", "UIClickListener, code = " + code + ", jsonStr = " + jsonStr);
                if (code.equals("700003")) {
                    try {
                        JSONObject json = new JSONObject(jsonStr);
                        privacyAgreed = json.optBoolean("isChecked");
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        });
        // 先移除自定义试图
        authHelper.removeAuthRegisterXmlConfig();
        // Clears the custom views from earlier shows so that each add below appears once.
        authHelper.removeAuthRegisterViewConfig();

        // On API level 26 the activity is forced to sensor portrait and the page uses
        // SCREEN_ORIENTATION_BEHIND; on other levels the page requests SENSOR_PORTRAIT itself.
        int curOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            mOldScreenOrientation = activity.getRequestedOrientation();
            activity.setRequestedOrientation(curOrientation);
            curOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }

        // For portrait, updateScreenSize keeps the phone's width and height unswapped.
        updateScreenSize(curOrientation);

        //添加logo
        authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(HYGameRes.instance().getLayoutId(activity, "nordevik_yyslogin_logo"), new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View _view) {
                        ImageView imageView = (ImageView) findViewById(HYGameRes.instance().getId(activity,"nordevik_yyslogin_bt_logo"));
                        // Uses the portrait logo bitmap when one is available; otherwise the
                        // layout's own image stays.
                        if (HYGameUtils.getPortaitLogoBitmap() != null) {
                            imageView.setImageBitmap(HYGameUtils.getPortaitLogoBitmap());
                        }
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                        layoutParams.topMargin = 0;
                        layoutParams.leftMargin = 0;
                    }
                }).build());

        // Same choice as the landscape page: registerType 0 shows both login buttons, and any
        // other value shows only the account-login link.
        if (HYGameSettings.instance().registerType == 0) {
            //添加账号登录
            authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                    .setLayout(HYGameRes.instance().getLayoutId(activity, "nordevik_yyslogin_logintype_all"), new AbstractPnsViewDelegate() {
                        @Override
                        public void onViewCreated(View _view) {
                            Button zhbt = (Button) findViewById(HYGameRes.instance().getId(activity,"nordevik_yyslogin_account_login"));
                            HYGameClickTool.bind(zhbt, new Runnable() {
                                @Override
                                public void run() {
                                    accountLoginBtClick();
                                }
                            });

                            //添加1键登录
                            Button kjzhbt = (Button) findViewById(HYGameRes.instance().getId(activity,"nordevik_yyslogin_quicklogin"));
                            HYGameClickTool.bind(kjzhbt, new Runnable() {
                                @Override
                                public void run() {
                                    quickLoginClick();
                                }
                            });
                        }
                    }).build());
        } else {
            authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                    .setLayout(HYGameRes.instance().getLayoutId(activity, "nordevik_yyslogin_logintype_account"), new AbstractPnsViewDelegate() {
                        @Override
                        public void onViewCreated(View _view) {
                            TextView tvlogin = (TextView) findViewById(HYGameRes.instance().getId(activity,"nordevik_yyslogin_logintype_account_tv_account_login"));
                            HYGameClickTool.bind(tvlogin, new Runnable() {
                                @Override
                                public void run() {
                                    accountLoginBtClick();
                                }
                            });
                        }
                    }).build());
        }

        // Same carrier mapping as the landscape page: anything other than CMCC or CUCC gets the
        // ctcc slogan.
        String carrierName = authHelper.getCurrentCarrierName();
        String titleSlogan = "";
        if(carrierName.equals("CMCC")){//中国移动
            titleSlogan = HYGameRes.instance().getString(activity,"nordevik_str_yys_cmcc")
                    + HYGameRes.instance().getString(activity,"nordevik_str_yys_tip1");
        }else if(carrierName.equals("CUCC")){
            titleSlogan = HYGameRes.instance().getString(activity,"nordevik_str_yys_cucc")
                    + HYGameRes.instance().getString(activity,"nordevik_str_yys_tip1");
        }else{
            titleSlogan = HYGameRes.instance().getString(activity,"nordevik_str_yys_ctcc") // ctcc中国电信
                    + HYGameRes.instance().getString(activity,"nordevik_str_yys_tip1");
        }
        final String carrierTitle = titleSlogan;

        authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(HYGameRes.instance().getLayoutId(activity, "nordevik_yyslogin_slogan"), new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        // Portrait slogan sits 120 dp from the top to match the taller 334 dp
                        // dialog.
                        TextView tv = (TextView) findViewById(HYGameRes.instance().getId(activity,"nordevik_yyslogin_tv_slogan"));
                        ((RelativeLayout.LayoutParams)tv.getLayoutParams()).topMargin = HYGameUtils.Dp2Px(activity, 120);
                        tv.setText(carrierTitle);
                    }
                }).build());

        // The portrait dialog is 334 by 334 dp. It has no X offsets, the number at Y 32, a 278 dp
        // wide button at Y 106 and privacy text at Y 165, with that text centered vertically.
        // Hidden built-in parts and privacy wording match the landscape page.
        AuthUIConfig.Builder builder = new AuthUIConfig.Builder();

        // 授权页界面设置
        authHelper.setAuthUIConfig(builder.setNavHidden(true)//设置导航栏是否隐藏
                        .setCheckboxHidden(false)
                        .setLogoHidden(true)//logo图片
                        .setSloganHidden(true)
                        .setSloganTextSizeDp(12)
                        .setSwitchAccHidden(true)//切换其他登录方式
                        .setNumberLayoutGravity(Gravity.CENTER).setNumberSizeDp(28)//手机号尺寸和字体尺寸
                        .setNumFieldOffsetY(32)
                        .setPageBackgroundPath("nordevik_bg_white_corner_all") //通过图片资源名称自定义授权页背景图
                        .setLogBtnText(HYGameRes.instance().getString(activity,"nordevik_str_yyslogin_yjdl")) //登录按钮文字
                        .setLogBtnWidth(278)//一键登录按钮的宽度
                        .setLogBtnHeight(40)
                        .setLogBtnOffsetY(106)
                        .setLogBtnTextColor(HYGameRes.getColor(activity,"nordevik_white"))
                        .setLogBtnLayoutGravity(Gravity.CENTER).setLogBtnBackgroundPath("nordevik_pns_login")//自定义登录按钮背景图片
                        .setAppPrivacyOne("《用户协议》", HYGameImp.instance().getUserAgentUrl())//用户协议
                        .setAppPrivacyTwo("《隐私政策》\n", HYGameImp.instance().getPrivacyUrl())//隐私政策
                        .setPrivacyConectTexts(new String[]{"", "和"})
                        .setPrivacyOperatorIndex(2)
                        .setAppPrivacyColor(HYGameRes.getColor(activity,"nordevik_gray1")
                                ,HYGameRes.getColor(activity,"nordevik_text2"))
                        .setUncheckedImgDrawable(activity.getResources().getDrawable(HYGameRes.instance().getDrawableId(activity, "nordevik_bt_not_agree")))
                        .setCheckedImgDrawable(activity.getResources().getDrawable(HYGameRes.instance().getDrawableId(activity, "nordevik_bt_agree")))
                        .setPrivacyOffsetY(165)
                        .setPrivacyTextSizeDp(12)
                        .setDialogWidth(334)
                        .setDialogHeight(334)
                        .setDialogBottom(false)
                        .setAuthPageActIn("in_activity", "out_activity")//用于设置自定义协议页面的进入动画资源和退出动画资源
                        .setAuthPageActOut("in_activity", "out_activity")
                        .setVendorPrivacyPrefix("《")
                        .setVendorPrivacySuffix("》")
                        .setProtocolGravity(Gravity.CENTER_VERTICAL)
                        .setScreenOrientation(curOrientation)
                        .create()
        );
    }

    // 拉起阿里云登录
    private void getLoginToken(int timeOut) {
        // The listener must be reinstalled before each request, because every exit path (page
        // quit, account switch, phone fallback) clears it with setAuthListener(null).
        authHelper.setAuthListener(mAlilistener);
        // The timeout is in milliseconds; showPnsLogin passes 2000.
        authHelper.getLoginToken(activity, timeOut);
    }

    // 本机号码 校验获取手机号码
    private void verifyToken(final String token) {
        // The request fields are code (the carrier token), app_id and promote_id.
        Map<String, String> map = new HashMap<>();
        map.put("code", token);
        map.put("app_id", HYGameAppInfo.getAppId(activity));
        map.put("promote_id", HYGameAppInfo.getPromoteId(activity));
        // The signature is computed over the map before sign is added, so the sign field is never
        // part of its own input.
        String sign = HYGameWebApi.getInstance().getSign(activity, map);
        map.put("sign", sign);

        // The response first hides the page's loading state. A null response returns with the page
        // still open and the listener still set.
        HYGameWebApi.getInstance().verifyCarrierToken(activity, map, new HYGameWebResult() {
            @Override
            public void result(String resultJson) {
                authHelper.hideLoginLoading();
                if (resultJson == null) {
                    return;
                }

                try {
                    JSONObject json = new JSONObject(resultJson);
                    // A success value of false shows the server's msg and leaves the page open, so
                    // the user can retry or switch login type.
                    if (!json.optBoolean("success")) {
                        HYGameUtils.showToast(activity, json.optString("msg"), HYGameAppToast.BOTTOM);
                    } else {
                        JSONObject adata = json.optJSONObject("data");
                        final String userName = adata.optString("username");
                        String userPwd = adata.optString("password");
                        // Only for a newly created account, the username and password are handed
                        // to HYGameUtils.createPic together with a fixed label string.
                        if (adata.optBoolean("is_new")) {//新账号
                            HYGameUtils.createPic(activity, userName, userPwd, "运营商登录");
                        }
                        String platformId = adata.optString("user_id");
                        String accessToken = adata.optString("access_token");
                        String isBindPhone = adata.optString("isbindphone");
                        String isIdentity = adata.optString("isidentity");

                        // The fields read from data are passed on unchanged to the shared login
                        // handler, together with the constant "1". Only its onSuccess closes the
                        // auth page.
                        HYGameLoginCtrl.instance().dealLoginResult(activity, userName, userPwd, platformId, accessToken, isBindPhone, isIdentity, "1", new HYGameUserCb() {
                            @Override
                            public void onSuccess(final String result_user_name, final String result_password, final String result_user_id, final String result_access_token, final String result_isbindphone, final String result_isidentity) {
                                // Posted to the UI thread before showing the welcome toast and
                                // quitting the page. Clearing the listener afterwards stops any
                                // late token result from starting another verification.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The welcome text is the nordevik_welcome_back format
                                        // string with the returned user name substituted.
                                        HYGameUtils.showToast(activity, String.format(HYGameRes.instance().getString(HYGameSettings.instance().gameActivity, "nordevik_welcome_back"), result_user_name), HYGameAppToast.TOP);
                                        authHelper.quitLoginPage();
                                        authHelper.setAuthListener(null);
                                    }
                                });
                            }

                            @Override
                            public void onFailed(final String errstr) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        HYGameUtils.showToast(activity, errstr, HYGameAppToast.BOTTOM);
                                    }
                                });
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that is not valid JSON shows a fixed message; the loading state
                    // was already hidden above.
                    HYGameUtils.showToast(activity, "PnsLogin JSONException", HYGameAppToast.BOTTOM);
                }
            }
        });
    }

    /**
     * Opens the account-login screen (FUNCTION_CODE 1) and only then closes the auth page. It also
     * clears the listener so that no token callback from the closed page reaches verifyToken or
     * gotoPhoneLogin.
     */
    private void accountLoginBtClick() {
        Log.d("kxd", "accountLoginBtClick ------ ");
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("FUNCTION_CODE", 1); //账号密码登录
        intent.putExtras(bundle);
        intent.setClass(activity, ContainerActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
        authHelper.quitLoginPage();
        authHelper.setAuthListener(null);
    }

    /**
     * Reached from mAlilistener.onTokenFailed. It opens the phone-login screen (FUNCTION_CODE 4),
     * closes the auth page and clears the listener, the same way accountLoginBtClick does.
     */
    private void gotoPhoneLogin() {
        Log.d("kxd", "gotoPhoneLogin ------ ");
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("FUNCTION_CODE", 4); //电话号码登录
        intent.putExtras(bundle);
        intent.setClass(activity, ContainerActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
        authHelper.quitLoginPage();
        authHelper.setAuthListener(null);
    }

    /**
     * Without the checkbox agreement, the user only sees the agree toast and stays on the page.
     * With it, login goes through HYGameLoginCtrl.startQuickLogin, and a success closes the page
     * the same way verifyToken does.
     */
    private void quickLoginClick() {
        Log.d("kxd", "quickLoginClick ------ ");
        if (!privacyAgreed){
            // The 2 passed here is an argument of HYGameUtils.showToastAtSDK, shown with the
            // nordevik_agree_toast text at the bottom.
            HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity,"nordevik_agree_toast"), 2, HYGameToast.BOTTOM);
        } else {
            HYGameLoginCtrl.instance().startQuickLogin(activity, new HYGameCommonResult() {
                @Override
                public void onSuccess(final String result_user_name) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            HYGameUtils.showToast(activity, String.format(HYGameRes.instance().getString(HYGameSettings.instance().gameActivity, "nordevik_welcome_back"), result_user_name), HYGameAppToast.TOP);
                            authHelper.quitLoginPage();
                            authHelper.setAuthListener(null);
                        }
                    });
                }

                @Override
                public void onFailed(final String errstr) {
                    // On failure only a toast is shown; the page and its listener stay in place.
                    HYGameUtils.showToast(activity, errstr, HYGameAppToast.BOTTOM);
                }
            });
        }
    }

    /**
     * Example with a phone reporting 360 dp wide and 780 dp high: SENSOR_LANDSCAPE maps to
     * ROTATION_90, giving mScreenWidthDp 780 and mScreenHeightDp 360. SENSOR_PORTRAIT maps to
     * ROTATION_180, giving 360 and 780.
     */
    protected void updateScreenSize(int curOrientation) {
        int mPhoneHeightDp = HYGameUtils.Px2Dp(activity.getApplicationContext(), HYGameUtils.getPhoneHeightPixels(activity.getApplicationContext()));
        int mPhoneWidthDp = HYGameUtils.Px2Dp(activity.getApplicationContext(), HYGameUtils.getPhoneWidthPixels(activity.getApplicationContext()));
        // The display's current rotation is the default; it is used only when the requested
        // orientation matches none of the listed landscape or portrait constants.
        int screenOrientation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // BEHIND is resolved through the activity's own requested orientation, which on API 26 the
        // page builders have just set to a sensor landscape or portrait value.
        if (curOrientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
            curOrientation = activity.getRequestedOrientation();
        }

        switch (curOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                // Any landscape request is mapped to ROTATION_90 so that the second switch swaps
                // width and height.
                screenOrientation = Surface.ROTATION_90;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                // Any portrait request is mapped to ROTATION_180, which the second switch handles
                // like ROTATION_0, keeping the phone's own width and height.
                screenOrientation = Surface.ROTATION_180;
                break;
            default:
                break;
        }
        // ROTATION_0 and ROTATION_180 keep the phone's dimensions as they are, while ROTATION_90
        // and ROTATION_270 swap them. Any other value leaves both fields at their previous values.
        switch (screenOrientation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                mScreenWidthDp = mPhoneWidthDp;
                mScreenHeightDp = mPhoneHeightDp;
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                mScreenWidthDp = mPhoneHeightDp;
                mScreenHeightDp = mPhoneWidthDp;
                break;
            default:
                break;
        }
    }

}
