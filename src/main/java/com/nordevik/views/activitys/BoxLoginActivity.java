/*
 * Shows the box login screen: a logo picked by orientation, an agreement checkbox with two
 * tappable links, a link to other login methods and a login button. The click handlers share the
 * nordevik_agree flag. It starts from the stored policy status and is forced to true when the
 * agreement area is hidden, and the login button will not proceed until it is true. A permitted
 * tap hands off to HYGameBoxCtrl.jumpToBoxLogin, and the authorization reply comes back through
 * onNewIntent as a URI whose code and user_id are verified before the screen closes. The agreement
 * pages and the other login methods open in ContainerActivity, selected by a FUNCTION_CODE extra.
 */
package com.nordevik.views.activitys;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.nordevik.ctrls.HYGameBoxCtrl;
import com.nordevik.ctrls.HYGamePolicyController;
import com.nordevik.interfaces.HYGameCb;
import com.nordevik.interfaces.HYGameCommonResult;
import com.nordevik.tools.HYGameAgeTipsModel;
import com.nordevik.tools.HYGameAppInfo;
import com.nordevik.tools.HYGameClickTool;
import com.nordevik.tools.HYGameRes;
import com.nordevik.utils.HYGameImp;
import com.nordevik.utils.HYGameSettings;
import com.nordevik.utils.HYGameUtils;
import com.nordevik.views.HYGameAppToast;
import com.nordevik.views.HYGamePrivacyTipsDialog;
import com.nordevik.views.HYGameToast;

public class BoxLoginActivity extends FragmentActivity {

    /**
     * Alias of this, so the anonymous click handlers and result callbacks can pass the activity
     * without writing BoxLoginActivity.this.
     */
    private Activity activity;

    /**
     * Whether the user accepts the terms. The login button reads it; the checkbox and its first
     * label toggle it; the privacy dialog sets it true; and it is forced true when the agreement
     * area is hidden.
     */
    private boolean nordevik_agree = false;

    /**
     * Agreement and privacy page addresses, fetched once in onCreate; a null value makes the
     * matching link tap do nothing.
     */
    private String userAgentUrl;
    private String privacyUrl;

    /**
     * Kept as a field so both toggle handlers and the privacy dialog callback can swap its
     * drawable to match nordevik_agree.
     */
    private Button nordevik_box_login_bt_agree ;

    /**
     * Hides the navigation and status bars and lays content out behind them. With the non-sticky
     * immersive flag, a swipe brings the bars back and clears the hide flags, so onResume calls
     * this again to restore full screen.
     */
    protected void hideBottomUIMenu(){
        //隐藏虚拟按键，并且全屏
        View v = this.getWindow().getDecorView();
        int uiOpt = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
        v.setSystemUiVisibility(uiOpt);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("kxd","BoxLoginActivity onCreate");
        activity=BoxLoginActivity.this;
        hideBottomUIMenu();
        this.setContentView(HYGameRes.instance().getLayoutId(this, "nordevik_box_login_view"));

        // Paired with hideAgeTipsIcon in onDestroy, so the icon lives exactly as long as this
        // screen.
        HYGameAgeTipsModel.instance().showAgeTipsIcon(this);

        // logo相关
        ImageView nordevik_box_login_logo = findViewById(HYGameRes.instance().getId(this,"nordevik_box_login_logo"));
        // Landscape uses the landscape bitmap and portrait uses the portrait one; when the chosen
        // bitmap is null, the layout's own image stays.
        if (HYGameAppInfo.isLandscape(this)){
            if (HYGameUtils.getLandscapeLogoBitmap() != null){
                nordevik_box_login_logo.setImageBitmap(HYGameUtils.getLandscapeLogoBitmap());
            }
        }else {
            if (HYGameUtils.getPortaitLogoBitmap() != null){
                nordevik_box_login_logo.setImageBitmap(HYGameUtils.getPortaitLogoBitmap());
            }
        }

        // Initial consent comes from the stored policy status; the agreement-area check further
        // down may override it.
        nordevik_agree = HYGamePolicyController.instance().getPolicyStatus(this);

        userAgentUrl = HYGameImp.instance().getUserAgentUrl();
        privacyUrl = HYGameImp.instance().getPrivacyUrl();

        // 勾选框按钮
        nordevik_box_login_bt_agree = findViewById(HYGameRes.instance().getId(this, "nordevik_box_login_bt_agree"));
        // Draws the checkbox to match the stored state before any tap.
        if (nordevik_agree){
            nordevik_box_login_bt_agree.setBackgroundResource(HYGameRes.instance().getDrawableId(this, "nordevik_bt_agree"));
        }else{
            nordevik_box_login_bt_agree.setBackgroundResource(HYGameRes.instance().getDrawableId(this, "nordevik_bt_not_agree"));
        }
        HYGameClickTool.bind(nordevik_box_login_bt_agree, new Runnable() {
            @Override
            public void run() {
                // Flips the flag and its drawable together so the image always shows the current
                // state; unchecking also writes false to the stored policy status.
                if (nordevik_agree ){
                    nordevik_agree = false;
                    nordevik_box_login_bt_agree.setBackgroundResource(HYGameRes.instance().getDrawableId(activity, "nordevik_bt_not_agree"));
                    // 记录政策弹窗点击的状态
                    HYGamePolicyController.instance().savePolicyStatus(activity, false);
                }else{
                    nordevik_agree = true;
                    nordevik_box_login_bt_agree.setBackgroundResource(HYGameRes.instance().getDrawableId(activity, "nordevik_bt_agree"));
                }
            }
        },false);

        // 勾选协议按钮，并同勾选框
        TextView nordevik_box_login_tv_agree1 = activity.findViewById(HYGameRes.instance().getId(this, "nordevik_box_login_tv_agree1"));
        // The first label repeats the checkbox handler, so tapping the text toggles the same flag
        // and image.
        HYGameClickTool.bind(nordevik_box_login_tv_agree1, new Runnable() {
            @Override
            public void run() {
                if (nordevik_agree ){
                    nordevik_agree = false;
                    nordevik_box_login_bt_agree.setBackgroundResource(HYGameRes.instance().getDrawableId(activity, "nordevik_bt_not_agree"));
                    // 记录政策弹窗点击的状态
                    HYGamePolicyController.instance().savePolicyStatus(activity, false);
                }else{
                    nordevik_agree = true;
                    nordevik_box_login_bt_agree.setBackgroundResource(HYGameRes.instance().getDrawableId(activity, "nordevik_bt_agree"));
                }
            }
        },false);

        TextView nordevik_box_login_tv_agree2 = activity.findViewById(HYGameRes.instance().getId(this, "nordevik_box_login_tv_agree2"));
        HYGameClickTool.bind(nordevik_box_login_tv_agree2, new Runnable() {
            @Override
            public void run() {
                // With no configured URL, the tap is ignored.
                if (userAgentUrl == null){
                    return;
                }

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // FUNCTION_CODE 3 makes ContainerActivity build HYGameAgreementView, which
                // receives the page address in SJXY_URL and the title in SJXY_TITLE. Request code
                // 2 returns to onActivityResult here, which only logs.
                bundle.putInt("FUNCTION_CODE", 3);
                bundle.putString("SJXY_URL",userAgentUrl);
                bundle.putString("SJXY_TITLE", HYGameRes.instance().getString(activity,"nordevik_yhxy"));
                intent.putExtras(bundle);
                intent.setClass(activity,ContainerActivity.class);
                activity.startActivityForResult(intent, 2);
                // Zero enter and exit animations make the switch instant.
                activity.overridePendingTransition(0, 0);
            }
        },false);

        // Works like the agreement link but opens the privacy page, with its own title string.
        TextView nordevik_box_login_tv_yinsi = activity.findViewById(HYGameRes.instance().getId(this, "nordevik_box_login_tv_yinsi"));
        HYGameClickTool.bind(nordevik_box_login_tv_yinsi, new Runnable() {
            @Override
            public void run() {
                if (privacyUrl == null){
                    return;
                }

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("FUNCTION_CODE", 3);
                bundle.putString("SJXY_URL",privacyUrl);
                bundle.putString("SJXY_TITLE", HYGameRes.instance().getString(activity,"nordevik_yszc"));
                intent.putExtras(bundle);
                intent.setClass(activity,ContainerActivity.class);
                activity.startActivityForResult(intent, 2);
                activity.overridePendingTransition(0, 0);
            }
        },false);

        // 其他登录方式
        TextView nordevik_box_login_tv_other = activity.findViewById(HYGameRes.instance().getId(this, "nordevik_box_login_tv_other"));
        HYGameClickTool.bind(nordevik_box_login_tv_other, new Runnable() {
            @Override
            public void run() {
                otherLogin(activity);
            }
        },false);
        SpannableString sp = new SpannableString(HYGameRes.instance().getString(activity,"nordevik_str_other_login"));
        // Underlines the whole text, from index 0 to its length, so it reads as a link.
        sp.setSpan(new UnderlineSpan(),0,sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        nordevik_box_login_tv_other.setText(sp);

        // 协议区域，未开启用户协议时默认视为同意
        RelativeLayout nordevik_box_login_rl6 = activity.findViewById(HYGameRes.instance().getId(this, "nordevik_box_login_rl6"));
        // When the agreement feature is off, the area is hidden and consent is assumed. For
        // example, a stored status of false with isOpenUserAgent false still leaves nordevik_agree
        // true, so the login button goes straight to jumpToBoxLogin. This has to come after the
        // read from the policy controller, or that read would undo it.
        if (HYGameSettings.instance().isOpenUserAgent ){
            nordevik_box_login_rl6.setVisibility(View.VISIBLE);
        }else{
            nordevik_box_login_rl6.setVisibility(View.GONE);
            nordevik_agree = true;
        }

        // 登录按钮
        Button nordevik_box_login_bt_login = activity.findViewById(HYGameRes.instance().getId(this, "nordevik_box_login_bt_login"));
        HYGameClickTool.bind(nordevik_box_login_bt_login, new Runnable() {
            @Override
            public void run() {
                // Without consent the login is blocked, and isAlertTerms chooses between a privacy
                // dialog and a bottom toast. Accepting the dialog only sets the flag and the
                // checkbox image, so the user must tap login again.
                if (!nordevik_agree){
                    if (HYGameSettings.instance().isAlertTerms){
                        HYGamePrivacyTipsDialog privacyTipsDialog = new HYGamePrivacyTipsDialog(activity,new HYGameCb()
                        {
                            @Override
                            public void complete() {
                                nordevik_agree = true;
                                nordevik_box_login_bt_agree.setBackgroundResource(HYGameRes.instance().getDrawableId(activity, "nordevik_bt_agree"));
                            }
                        });
                        privacyTipsDialog.show();
                    }else{
                        HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity,"nordevik_agree_toast"),2,HYGameToast.BOTTOM);
                    }

                    // Stops here so jumpToBoxLogin never runs without consent.
                    return;
                }

                // Failures are shown as a bottom toast and the screen stays open for another try.
                HYGameBoxCtrl.instance().jumpToBoxLogin(activity, new HYGameCommonResult() {
                    @Override
                    public void onSuccess(String msg) {

                    }

                    @Override
                    public void onFailed(String msg) {
                        HYGameUtils.showToastAtSDK(activity,msg,2,HYGameToast.BOTTOM);
                    }
                });

            }
        }, true);

    }

    /**
     * 当启动该activity 的activity flag设置为FLAG_ACTIVITY_SINGLE_TOP 时，
     * 如果打开Activity 时Activity 本身已经在当前Task的栈顶，
     * 则系统会调用Activity 的onNewIntent()方法来通知Activity。
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("kxd","BoxLoginActivity onNewIntent");
        // 取到 intent 数据
        Uri uri = intent.getData();
        // Only an intent carrying a data URI is treated as a box reply. getQueryParameter yields
        // null for an absent parameter, and such values are passed to verifyBoxLoginCode
        // unchanged.
        if (uri != null) {
            String code = uri.getQueryParameter("code");
            String user_id = uri.getQueryParameter("user_id");

            Log.e("kxd","code received = " + (code != null));
            Log.e("kxd","user_id = " + user_id);

            // On success, the message is toasted at the top and the activity finishes, ending the
            // login flow; on failure, it is toasted at the bottom and the screen stays for another
            // attempt.
            HYGameBoxCtrl.instance().verifyBoxLoginCode(activity,user_id,code, new HYGameCommonResult() {
                @Override
                public void onSuccess(String msg) {
                    // 授权后从盒子返回， 登录成功
                    Log.d("kxd","授权后从盒子返回 ======= 登录成功， " + msg);
                    HYGameUtils.showToast(activity, msg, HYGameAppToast.TOP);
                    activity.finish();
                }

                @Override
                public void onFailed(String msg) {
                    Log.d("kxd","授权后从盒子返回 ======= 登录失败， " + msg);
                    HYGameUtils.showToastAtSDK(activity,msg,2,HYGameToast.BOTTOM);
                }
            });
        }



    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("kxd","BoxLoginActivity onPause");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("kxd","BoxLoginActivity onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("kxd","BoxLoginActivity onStop");
    }

    @Override
    protected void onResume() {
        Log.d("kxd","BoxLoginActivity onResume");
        // Restores full screen, since the immersive flags may have been cleared by a swipe or
        // while another screen was in front.
        hideBottomUIMenu();
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("kxd","BoxLoginActivity onKeyDown");
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        Log.d("kxd","BoxLoginActivity onBackPressed");
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Agreement pages opened with request code 2 land here, and nothing is read from their
        // result.
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("kxd","BoxLoginActivity onActivityResult");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("kxd","BoxLoginActivity onRequestPermissionsResult");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.d("kxd","BoxLoginActivity onDestroy");
        // Removes the age tips icon added in onCreate.
        HYGameAgeTipsModel.instance().hideAgeTipsIcon(this);

    }

    /**
     * 其他登录方式
     */
    private  void otherLogin(Activity activity)
    {
        // fastLoginType 1 opens phone login (FUNCTION_CODE 4, HYGamePhoneLoginView); any other
        // value opens the default account login (FUNCTION_CODE 1, HYGameDefaultLoginView).
        if (HYGameSettings.instance().fastLoginType == 1){
            gotoPhoneLogin(activity);
        }else{
            accountLoginBtClick(activity);
        }
    }

    private  void accountLoginBtClick(Activity activity)
    {
        Log.d("kxd","accountLoginBtClick ------ ");
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("FUNCTION_CODE", 1);
        intent.putExtras(bundle);
        intent.setClass(activity, ContainerActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
        // Finishing replaces this screen, so Back from the new login view does not return to box
        // login.
        activity.finish();
    }

    private  void gotoPhoneLogin(Activity activity)
    {
        Log.d("kxd","gotoPhoneLogin ------ ");
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("FUNCTION_CODE", 4);
        intent.putExtras(bundle);
        intent.setClass(activity, ContainerActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
        // Also finishes this screen, so the phone login view takes its place in the back stack.
        activity.finish();
    }
}
